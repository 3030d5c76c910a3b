/*
 * Displays a static screen built from its layout. It has no listeners or logic, only the view
 * binding kept in a field.
 */
package tallavel.game.ma.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import tallavel.game.ma.R;
import tallavel.game.ma.databinding.ActivityIpCheckBinding;

public class IpCheckActivity extends AppCompatActivity {
    private ActivityIpCheckBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityIpCheckBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setContentView(R.layout.activity_ip_check);
    }
}
