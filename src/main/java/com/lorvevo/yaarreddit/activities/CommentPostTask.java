/*
 * Posts a comment or reply on a worker thread and returns the created comment to the composing
 * activity. doInBackground takes the parent id and the text and calls the session's API. It keeps
 * the raw reply in response and returns only the nested data object of the first created thing. On
 * the UI thread, onPostExecute closes the progress dialog, builds a local Comment from that object
 * and sets it as the activity result, or shows a toast describing the failure. response is written
 * on the worker thread and read afterwards in onPostExecute.
 */
package com.lorvevo.yaarreddit.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.syrotra.library.api.RedditService;
import com.syrotra.library.things.Comment;

import org.json.JSONException;
import org.json.JSONObject;

final class CommentPostTask extends AsyncTask<String, Void, JSONObject> {
    /**
     * owner supplies the progress dialog, the app with its session and user name, the link and the
     * context mode. activity, passed separately, gets the result and is finished.
     */
    final NewCommentActivity owner;
    /**
     * Raw API reply, kept so onPostExecute can report server errors when reading the nested data
     * fails. It is null when there was no session.
     */
    private JSONObject response;
    NewCommentActivity activity;

    @Override
    protected final JSONObject doInBackground(String... params) {
        return postComment(params);
    }

    @Override
    protected final void onPostExecute(JSONObject result) {
        Comment createdComment = null;
        if (owner.progressDialog != null) {
            owner.progressDialog.dismiss();
        }
        if (result != null) {
            createdComment = buildComment(result);
            
            if (createdComment != null) {
                // The Replied toast appears only in context mode 4, but the result is returned in
                // every mode.
                if (owner.contextMode == 4) {
                    Toast.makeText(
                        owner.app.getApplicationContext(),
                        "Replied", 
                        Toast.LENGTH_LONG
                    ).show();
                }
                
                Intent intent = new Intent();
                intent.putExtra("comment", createdComment);
                
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            } else {
                Toast.makeText(
                    owner.app.getApplicationContext(),
                    "Unknown failure posting comment",
                    Toast.LENGTH_LONG
                ).show();
            }
           
        } else if(response != null) { // Something went wrong!
            String errorMessage = response.toString();
            if(errorMessage.contains("errors")) {
                Toast.makeText(
                    owner.app.getApplicationContext(),
                    "Failed to post comment : " + owner.app.getErrorMessage(errorMessage),
                    Toast.LENGTH_LONG
                ).show();
            }
        } else {
            // No reply came back at all, for example because the session was null.
            Toast.makeText(
                    owner.app.getApplicationContext(),
                    "Failed to post comment",
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    public CommentPostTask(NewCommentActivity owner, NewCommentActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    private JSONObject postComment(String... params) {
        RedditService redditService = owner.app.session;
        // params must hold at least two entries: the parent id first, then the comment text.
        String parentId = params[0];
        String commentText = params[1];
        response =
            (redditService.session == null)
                ? null
                : redditService.api.postComment
                    (redditService.session, redditService.modhash,
                     parentId, commentText
                );
        JSONObject result;
        // Walks json.data.things[0].data. A missing key, an empty things array or a null response
        // throws here, and the result becomes null.
        try {
            result =
                response
                .getJSONObject
                    ("json")
                .getJSONObject("data")
                .getJSONArray("things")
                .getJSONObject(0)
                .getJSONObject("data"); 
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    private Comment buildComment(JSONObject data) {
        Comment comment = null;
        try {
            comment = new Comment();
            if (owner.link != null) {
                comment.setLinkId(owner.link.getFullName());
            }
            // The reply does not carry these fields, so they are filled locally: the comment
            // counts as liked by the current user, with one up and zero down.
            comment.likes = true;
            comment.setAuthor(owner.app.currentUsername);
            comment.setUps(1);
            comment.setDowns(0);

            comment.setName(data.getString("id"));
            // The id is the name minus its first three characters, so a name t1_k9q gives id k9q.
            comment.setId(comment.getName().substring(3));

            comment.setParentId(data.getString("parent"));

            comment.setBody(data.getString("contentText"));
            comment.setBodyHtml(data.getString("contentHTML"));
            // Creation time is set to now in whole seconds since the epoch, not milliseconds.
            comment.setCreated(System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
            comment = null;
        }
        return comment;
    }
}
