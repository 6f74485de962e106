/*
 * Manual walk-through under Robolectric: it logs in, submits role data, pays, then triggers
 * anti-addiction, logout and exit, printing the results. It asserts nothing and needs BackEnd
 * already running on the configured port. It also provides idleUntil, which the tests share.
 */
package com._65.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com._65.sdk.PayParams;
import com._65.sdk.UserExtraData;
import com._65.sdk.banmaSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * Drives the example game through each SDK call against a running back end (README); not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    /** Runs the main looper until done holds, for at most 5 s. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of a 25 ms sleep plus a main-looper idle, about 5 s in all; idling runs
        // the queued onPostExecute calls so replies can arrive, and a timeout returns quietly, so
        // callers must assert afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void run() throws InterruptedException {
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        banmaSDK sdk = banmaSDK.getInstance();
        sdk.login(game);
        // More than one code means the login result has arrived after init's 1.
        idleUntil(() -> game.codes.size() > 1);
        System.out.println("game: 65 uid=" + sdk.get65Uid());
        UserExtraData role = new UserExtraData();
        role.setDataType(3);
        role.setRoleName("hero");
        role.setServerName("s1");
        sdk.submitExtraData(role);
        PayParams pay = new PayParams();
        // A time-based order id, so repeated runs against the same back end never reuse an id.
        pay.setOrderID("order-" + System.currentTimeMillis());
        pay.setPrice(600);
        sdk.pay(game, pay);
        idleUntil(() -> game.codes.size() > 2);
        sdk.onAntiAddiction();
        sdk.logout(game);
        sdk.exit();
        System.out.println("game: finishing=" + game.isFinishing());
    }
}
