package talbetec;

import fr.lifl.carbon.wse.WSEListener;

import org.json.JSONObject;

/**
 * This is the Listener class for projects
 */
public class TalbeTecProjectListener extends WSEListener {
    /**
     * This function is called for each message
     */
    @Override
    public void onMessage(JSONObject arg0) {

        // Nothing yet ...
    }
}
