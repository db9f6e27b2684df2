package fendafen.com.portalpaxmundial;

import android.app.Activity;
import android.os.Bundle;

/**
 * The utilities page, opened from the manager panel of the main menu (Menu.AbrirItul).
 */
public class Util extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_util);
    }
}
