package fr.garrania.androidapp;

import org.json.JSONObject;

/**
 * Callback of a [WebService] request: receives the parsed answer on the main thread.
 */
public interface TaskCompleted {

    void onTaskComplete(JSONObject JsonResult);
}
