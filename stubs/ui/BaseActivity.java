// Stand-in for AppCompatActivity under another name.
package ui;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
