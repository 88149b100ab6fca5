package com.fenvolin.android.screens;

/**
 * Waits one second, then posts the challenge fragment's check runnable
 * to its handler.
 */
class ShortDelayPoster implements Runnable {
    final ChallengeFragment owner;

    ShortDelayPoster(ChallengeFragment challengeFragment) {
        this.owner = challengeFragment;
    }

    /**
     * The finally block posts checkRunnable even when the sleep is interrupted, because finally
     * still runs after the return in catch.
     */
    public void run() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            return;
        } finally {
            owner.handler.post(owner.checkRunnable);
        }
    }
}
