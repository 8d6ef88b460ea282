/*
 * Holds one public static int field, which stays zero until other code assigns it.
 */
package com.netease.nis.quicklogin.c;

public class a {

    public static int a;
}
