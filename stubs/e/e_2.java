// Stand-in for AppCompatActivity under its bundled, shortened name.
package e;

import androidx.appcompat.app.AppCompatActivity;

public class e_2 extends AppCompatActivity {
}
