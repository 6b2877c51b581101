/*
 * Checks the activity stack that records created pages. A page pushed again keeps its place, and
 * finishing by class matches the exact class, so LoginActivity survives Activity.class.
 * finishAllExceptLogin leaves login alive but off the stack, and finishAll finishes whatever was
 * pushed.
 */
package com.altevia.huihuaqian.global;

import android.app.Activity;
import android.content.Intent;

import com.altevia.huihuaqian.HostTest;
import com.altevia.huihuaqian.business.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

public class ActivityStackTest extends HostTest {

    private Activity plain() {
        return Robolectric.buildActivity(Activity.class).create().get();
    }

    @Test
    public void stackKeepsEachPageOnceAndFinishesByClassAllOrAllButLogin() {
        Activity a = plain();
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        Activity b = plain();
        ActivityStack.pushActivity(a);
        // Pushing a, which is already on the stack, leaves b on top.
        assertSame(b, ActivityStack.getTopActivity());

        ActivityStack.finishActivitiesByClass(Activity.class);
        assertTrue(a.isFinishing() && b.isFinishing());
        assertFalse(login.isFinishing());
        assertSame(login, ActivityStack.getTopActivity());

        Activity c = plain();
        ActivityStack.finishAllExceptLogin();
        assertTrue(c.isFinishing());
        assertFalse(login.isFinishing());
        // Login survives but is no longer tracked, hence the null top and the push below.
        assertNull(ActivityStack.getTopActivity());

        ActivityStack.pushActivity(login);
        ActivityStack.finishAll();
        assertTrue(login.isFinishing());
        assertNull(ActivityStack.getTopActivity());
    }
}
