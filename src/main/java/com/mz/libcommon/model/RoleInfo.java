/*
 * Role data the game passes to plugins. Every field, including level and balance, is a String, and
 * toString prints all six on one line.
 */
package com.mz.libcommon.model;

/**
 * 游戏角色信息
 */
public class RoleInfo {
    public String role_name;
    public String role_id;
    public String role_level;
    public String role_balance;
    public String server_name;
    public String server_id;

    @Override
    public String toString() {
        // A null field is printed as the text null inside the quotes.
        return "RoleInfo{role_name='" + role_name + "', role_id='" + role_id + "', role_level='" + role_level
                + "', role_balance='" + role_balance + "', server_name='" + server_name + "', server_id='" + server_id + "'}";
    }
}
