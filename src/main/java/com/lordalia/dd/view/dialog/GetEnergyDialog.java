/*
 * Shows a full-screen dialog announcing an amount of energy, with one button that closes it.
 * Callers set the amount and an optional listener before the dialog is built, because
 * onCreateDialog reads addEnergy only once, when it fills in the text.
 */
package com.lordalia.dd.view.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lordalia.dd.R;
import com.lordalia.helpterlib.CommonUtil;

public class GetEnergyDialog extends DialogFragment {

    private TextView energyView;
    private TextView getView;
    private Dialog dialog;

    /**
     * Amount shown in both text views with a "g" suffix; it stays 0 if never set.
     */
    private int addEnergy;

    private OnClickListener onClickListener;

    public interface OnClickListener{
        void onClose();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = new Dialog(getContext());
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_get_energy, null);
        dialog.setContentView(contentView);
        setStyle(dialog.getWindow());
        energyView = contentView.findViewById(R.id.title);
        getView = contentView.findViewById(R.id.text);
        // For example, addEnergy 5 shows "5g" here and ends the longer message with "5g".
        energyView.setText(addEnergy + "g");
        getView.setText("恭喜您获得能量" + addEnergy + "g");

        contentView.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional, so this null check lets the button dismiss the dialog
                // without one.
                if(onClickListener != null)
                    onClickListener.onClose();
                dialog.dismiss();
            }
        });

        return dialog;
    }


    private void setStyle(Window window) {
        window.setWindowAnimations(R.style.MyDialogAnimation);
        // An alpha of zero makes the window background fully transparent, so only the inflated
        // layout shows.
        ColorDrawable colorDrawable = new ColorDrawable(0x00000000);
        window.setBackgroundDrawable(colorDrawable);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        CommonUtil.setStatusBarTransparent(window);

    }

    /**
     * Call this before the dialog is created; a later call does not change text that is already
     * shown.
     */
    public void setAddEnergy(int addEnergy) {
        this.addEnergy = addEnergy;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
