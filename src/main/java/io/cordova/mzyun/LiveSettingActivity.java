/*
 * Shows a push-stream address and lets the user choose the encoding resolution, bitrate and screen
 * orientation, then opens SWCameraStreamingActivity with those choices. The address and live id
 * arrive as the StreamUrl and LiveId extras. The preview button forwards both of them, together
 * with the selected labels of the three spinners, as the string extras Resolution, Rate and
 * Orientation. Each spinner is filled from a fixed label array, and its default matches the
 * summary text shown on screen.
 */
package io.cordova.mzyun;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class LiveSettingActivity extends AppCompatActivity{
    private Spinner codeResolutionSpinner;
    private Spinner codeRateSpinner;
    private Spinner screenOrientationSpinner;

    private TextView streaming_tv;
    private TextView code_tv;
    private TextView set_tv;

    private EditText editText;
    private Button live_preview_btn;

    private CommonTitleBar mtitleBar;

    /**
     * The selected label text itself, not its index, is sent as the Resolution or Rate extra.
     */
    private static final String[] CODE_RESOLUTION = new String[] {"360P", "480P", "720P", "1080P"};
    private static final String[] CODE_RATE = new String[] {"256Kbps", "512Kbps", "640Kbps", "768Kbps", "896Kbps", "1024Kbps", "1280Kbps"};
    /**
     * Landscape and portrait labels; the first one is the default.
     */
    private static final String[] SCREEN_ORIENTATION = new String[] {"横屏", "竖屏"};

    private void initCodeResolutionSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, CODE_RESOLUTION);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        codeResolutionSpinner.setAdapter(adapter);
        // Index 2 selects 720P, matching the default summary text.
        codeResolutionSpinner.setSelection(2);
    }

    private void initCodeRateSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, CODE_RATE);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        codeRateSpinner.setAdapter(adapter);
        // Index 3 selects 768Kbps, matching the default summary text.
        codeRateSpinner.setSelection(3);
    }

    private void initScreenOrientationSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, SCREEN_ORIENTATION);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        screenOrientationSpinner.setAdapter(adapter);
        // Index 0 selects the landscape label.
        screenOrientationSpinner.setSelection(0);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_setting);

        Intent intent=getIntent();
        final String streamUrl=intent.getStringExtra("StreamUrl");
        final String liveid=intent.getStringExtra("LiveId");

        mtitleBar = findViewById(R.id.live_set_bar);
        streaming_tv = findViewById(R.id.live_streaming_tv);
        streaming_tv.setText("推流地址设置");

        editText = findViewById(R.id.live_streaming_et);
        // Prefills the address field with the StreamUrl extra.
        editText.setText(streamUrl);

        code_tv = findViewById(R.id.live_code_tv);
        code_tv.setText("直播设置");

        set_tv = findViewById(R.id.live_set_tv);
        set_tv.setText("默认720P分辨率、768Kbps码率、横屏");

        live_preview_btn = findViewById(R.id.live_preview_btn);
        // The listener reads spinners that are looked up just below; this works because a click
        // can only arrive after onCreate has finished.
        live_preview_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LiveSettingActivity.this,SWCameraStreamingActivity.class);
                intent.putExtra("Resolution",codeResolutionSpinner.getSelectedItem().toString());
                intent.putExtra("Rate",codeRateSpinner.getSelectedItem().toString());
                intent.putExtra("Orientation",screenOrientationSpinner.getSelectedItem().toString());
                intent.putExtra("StreamUrl",streamUrl);
                intent.putExtra("LiveId",liveid);
                startActivity(intent);
            }
        });

        codeResolutionSpinner = findViewById(R.id.live_coding_resolution);
        codeRateSpinner = findViewById(R.id.live_coding_rate);
        screenOrientationSpinner = findViewById(R.id.live_screen_oritation);

        initCodeResolutionSpinner();
        initCodeRateSpinner();
        initScreenOrientationSpinner();

        // Only the title bar's left text or left button closes the screen.
        mtitleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if(action == CommonTitleBar.ACTION_LEFT_TEXT || action == CommonTitleBar.ACTION_LEFT_BUTTON){
                    finish();
                }
            }
        });
    }



}
