package com.fenvolin.android.screens;

/**
 * Waits two seconds, then posts the challenge fragment's next screen
 * runnable to its handler.
 */
class LongDelayPoster implements Runnable {
    final ChallengeFragment owner;

    LongDelayPoster(ChallengeFragment challengeFragment) {
        this.owner = challengeFragment;
    }

    /**
     * The finally block posts navigateRunnable even when the sleep is interrupted, because
     * finally still runs after the return in catch.
     */
    public void run() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            return;
        } finally {
            owner.handler.post(owner.navigateRunnable);
        }
    }
}
