/*
 * Keeps one dialog stack per Activity in a static map so that only the top dialog is visible:
 * adding hides the old top, and closing the top shows the one beneath again. An Activity's entry
 * stays in the map until closeAll, or either of its two aliases, removes it.
 */
package com.mz.sdk.tools;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * 每个 Activity 一个弹窗栈:只显示栈顶的弹窗
 */
public class DialogStack {

    private static final Map<Activity, Deque<Dialog>> STACKS = new HashMap<>();

    private static Deque<Dialog> stack(Activity activity) {
        // The stack is created on first use for each Activity.
        Deque<Dialog> stack = STACKS.get(activity);
        if (stack == null) {
            stack = new ArrayDeque<>();
            STACKS.put(activity, stack);
        }
        return stack;
    }

    /**
     * 隐藏栈顶的弹窗,显示并压入新的弹窗
     */
    public static void addDialog(Activity activity, Dialog dialog) {
        Deque<Dialog> stack = stack(activity);
        Dialog top = stack.peek();
        // Adding the dialog that is already on top does nothing.
        if (top == dialog) {
            return;
        }
        if (top != null) {
            top.hide();
        }
        // Removing first moves a dialog that is deeper in the stack to the top instead of holding
        // it twice. Example: with B on top of A, adding A hides B and leaves A on top of B.
        stack.remove(dialog);
        stack.push(dialog);
        dialog.show();
        // A dialog hidden under another one and then dismissed keeps its hidden window: show it again.
        dialog.getWindow().getDecorView().setVisibility(View.VISIBLE);
    }

    /**
     * 关闭栈顶的弹窗,显示下面的一个
     */
    public static void showPrevious(Activity activity) {
        Deque<Dialog> stack = stack(activity);
        // poll gives null on an empty stack, so calling this with nothing open does nothing.
        Dialog top = stack.poll();
        if (top != null) {
            top.dismiss();
        }
        Dialog previous = stack.peek();
        if (previous != null) {
            // The dialog beneath was hidden by addDialog, so it is shown again here.
            previous.show();
        }
    }

    /**
     * 关闭指定的弹窗:它在栈顶时显示下面的一个,不在栈顶时不动其它弹窗
     */
    public static void dismissDialog(Activity activity, Dialog dialog) {
        // Compared by identity with the top dialog.
        if (stack(activity).peek() == dialog) {
            showPrevious(activity);
        } else {
            // A dialog below the top is removed without touching the visible one; a dialog never
            // added is simply dismissed.
            stack(activity).remove(dialog);
            dialog.dismiss();
        }
    }

    /**
     * 关闭所有弹窗
     */
    public static void closeAll(Activity activity) {
        Deque<Dialog> stack = stack(activity);
        // Dismisses from the top down until the stack is empty.
        while (!stack.isEmpty()) {
            stack.pop().dismiss();
        }
        STACKS.remove(activity);
    }

    /**
     * Same as closeAll.
     */
    public static void removeAllDialog(Activity activity) {
        closeAll(activity);
    }

    /**
     * Same as closeAll.
     */
    public static void exitAllDialog(Activity activity) {
        closeAll(activity);
    }
}
