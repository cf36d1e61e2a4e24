/*
 * Receives the tweet composer's broadcasts and branches on the action: on upload success it reads
 * the tweet id extra, on failure it reads the retry Intent extra, and on cancel it does nothing.
 */
package com.bralelin.RelationshipHarmonizer.appconstant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyTweetResultReceiver extends BroadcastReceiver {
    private static final String TAG = "MyTweetResultReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equals on the literal handles an Intent whose action is null without throwing.
        if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS"
                .equals(intent.getAction())) {

            Long tweetId = intent.getExtras().getLong("EXTRA_TWEET_ID");
        } else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE"
                .equals(intent.getAction())) {

            Intent returnedIntent = intent.getExtras().getParcelable(
                    "EXTRA_RETRY_INTENT");
        } else if ("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL"
                .equals(intent.getAction())) {

        }
    }
}
