package my.com.belrofen.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import my.com.belrofen.R;

/**
 * Asks whether to pick a Kedai Tenaga manually or show the nearest one. OK keeps the dialog open
 * until a choice is made, then hands it to the host activity, which implements
 * OnOptionSelectedListener.
 */
public class ChooseKedaiTenagaDialog extends DialogFragment {

    /**
     * Set only by an OK press with a selection; after Cancel it stays NOT_SELECTED (0). 1 means
     * manual selection, 2 means show nearest.
     */
    private int selectedOption = NOT_SELECTED;

    public static final int NOT_SELECTED = 0;
    public static final int SELECT_MANUALLY = 1;
    public static final int SHOW_NEAREST = 2;

    public interface OnOptionSelectedListener {
        void onOptionSelected(int option);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Kedai Tenaga");

        // With a null root, the layout root's own layout params are not applied; the dialog
        // provides the parent.
        View view = getActivity().getLayoutInflater().inflate(R.layout.choose_kedai_tenega_screen, null);
        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        builder.setView(view);

        // The DialogFragment's own flag, which it applies to the dialog over the builder's, so
        // back and an outside touch do not close it.
        setCancelable(false);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // A null listener here, replaced in onShow, stops OK from closing the dialog by itself, so
        // an empty choice can keep it open.
        builder.setPositiveButton("OK", null);

        // Final so the show and click listeners below can reach it.
        final AlertDialog alertDialog = builder.create();

        // the dialog's buttons exist only once it is shown
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        boolean hasError = false;

                        // -1 means no radio button in the group is checked.
                        if (radioGroup.getCheckedRadioButtonId() != -1) {
                            // radio button is selected

                            switch (radioGroup.getCheckedRadioButtonId()) {

                                // A checked id not listed here leaves selectedOption unchanged,
                                // yet the dialog still dismisses.
                                case R.id.select_manually:
                                    selectedOption = SELECT_MANUALLY;
                                    break;

                                case R.id.show_nearest:
                                    selectedOption = SHOW_NEAREST;
                                    break;

                            }

                        } else {
                            hasError = true;
                        }

                        if (hasError) {
                            Toast.makeText(getActivity(), "Please select atleast one value.", Toast.LENGTH_SHORT).show();
                        } else {
                            ((OnOptionSelectedListener) getActivity()).onOptionSelected(selectedOption);
                            alertDialog.dismiss();
                        }
                    }
                });
            }
        });

        return alertDialog;
    }
}
