package fendafen.com.portalpaxmundial;

import android.app.Activity;
import android.os.Bundle;

/**
 * The company page, opened by the "A Empresa" item of the main menu.
 */
public class Empresa extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empresa);
    }
}
