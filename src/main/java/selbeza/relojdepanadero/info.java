/*
 * Only shows the static information layout.
 */
package selbeza.relojdepanadero;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Pantalla de información sobre la app.
 */
public class info extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
    }
}
