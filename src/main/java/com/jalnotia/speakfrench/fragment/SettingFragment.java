/*
 * Shows the settings screen for language, reminder sound and reminder interval, and saves each
 * choice through ReferenceControl. onCreateView inflates the layout, titles the host activity's
 * toolbar, and wires the three rows to this click listener. It then calls updateUI, which fills
 * the labels and also loads the two string arrays that the choice dialogs later index into. A tap
 * on a row opens either UtilLanguage's chooser or a single-choice dialog, and each pick saves the
 * value and updates its label at once.
 */
package com.jalnotia.speakfrench.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jalnotia.speakfrench.R;

import mivavo.lib.common.AdsUtil;
import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;
import mivavo.lib.controler.ReferenceControl;

public class SettingFragment extends Fragment implements View.OnClickListener {
    View fragment;
    TextView tvLanguage, tvSoundRemind, tvIntervalReminder;
    LinearLayout lnChooseLanguage;
    Toolbar toolbar;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_setting, container, false);
        // The toolbar belongs to the host activity, not this layout, so the title set here
        // replaces the activity's own title.
        toolbar = getActivity().findViewById(R.id.toolbar);
        try {
            // Appends the installed versionName to the title; if the package lookup throws
            // NameNotFoundException, the title falls back to the plain settings label.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),
                    0);
            String version = pInfo.versionName;
            toolbar.setTitle(getString(R.string.menu_setting) + " - " + getString(R.string.version) + " " + version);
        } catch (PackageManager.NameNotFoundException e) {
            toolbar.setTitle(getString(R.string.menu_setting));
        }
        lnChooseLanguage = fragment.findViewById(R.id.ln_choose_language);
        tvLanguage = fragment.findViewById(R.id.tv_language);
        tvSoundRemind = fragment.findViewById(R.id.tv_sound_remind);
        tvIntervalReminder = fragment.findViewById(R.id.tv_interval_remind);
        lnChooseLanguage.setOnClickListener(this);
        fragment.findViewById(R.id.ln_sound_remind).setOnClickListener(this);
        fragment.findViewById(R.id.ln_interval_remind).setOnClickListener(this);
        // Must run before any row can be clicked, because it fills arrSoundRemind and
        // arrIntervalRemind, which the dialogs read.
        updateUI();
        UtilFunction.fadeInView(fragment, 400);
        ViewGroup loAdmob = fragment.findViewById(R.id.lnAdmob);
        AdsUtil.addAdMod(getActivity(), loAdmob);
        return fragment;
    }

    /**
     * Shows the saved values. The sound setting is stored as a 0-based array index, while the
     * interval is stored 1-based, so a saved interval of 1 shows arrIntervalRemind[0].
     */
    private void updateUI() {
        tvLanguage.setText(UtilLanguage.getLanguage(getActivity()));
        arrSoundRemind = getResources().getStringArray(R.array.sound_remind);
        tvSoundRemind.setText(arrSoundRemind[ReferenceControl.getSoundRemind(getActivity())]);
        arrIntervalRemind = getResources().getStringArray(R.array.interval_remind);
        tvIntervalReminder.setText(arrIntervalRemind[ReferenceControl.getIntervalHaftHourReminder(getActivity()) - 1]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ln_choose_language:
                UtilLanguage.chooseLanguage(getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After a language is picked, the labels are refreshed and the activity is
                        // recreated so its views are rebuilt in the new language.
                        UtilLanguage.updateLanguage(getActivity());
                        updateUI();
                        getActivity().recreate();
                    }
                }, true);
                break;
            case R.id.ln_sound_remind:
                chooseSoundRemind();
                break;
            case R.id.ln_interval_remind:
                chooseIntervalRemind();
                break;
            default:
                break;
        }
    }

    /**
     * Sound labels loaded by updateUI; the saved sound value is used directly as an index here.
     */
    String[] arrSoundRemind;

    private void chooseSoundRemind() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // From HONEYCOMB on, the dialog uses the device-default light theme; older versions get
        // the plain builder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(getActivity());
        } else {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }

        builder.setTitle(R.string.sound_remind);
        builder.setSingleChoiceItems(arrSoundRemind, ReferenceControl.getSoundRemind(getActivity()),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int selectedLevel) {
                        // The tapped index is saved as is, the label is updated and the dialog is
                        // closed, so one tap both picks and confirms.
                        ReferenceControl.setSoundRemind(getActivity(), selectedLevel);
                        tvSoundRemind.setText(arrSoundRemind[selectedLevel]);
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Interval labels loaded by updateUI; item i matches a saved interval value of i + 1.
     */
    String[] arrIntervalRemind;

    private void chooseIntervalRemind() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(getActivity());
        } else {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }

        builder.setTitle(R.string.reminder_interval);
        // Shifts the saved 1-based value down to preselect its item, so a saved 3 checks index 2.
        builder.setSingleChoiceItems(arrIntervalRemind, ReferenceControl.getIntervalHaftHourReminder(getActivity()) - 1,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int selectedLevel) {
                        // Shifts the index back up before saving, so tapping the first item stores
                        // 1.
                        ReferenceControl.setIntervalHaftHourReminder(getActivity(), selectedLevel + 1);
                        tvIntervalReminder.setText(arrIntervalRemind[selectedLevel]);
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }
}
