/*
 * Shows a screen where the user enters an EIE code and checks it with a remote verification
 * service before going on to template selection. The activity only hosts the fragment, and the
 * fragment owns the whole flow. The continue button shows a loading overlay, builds a request from
 * the code and starts the service. The service's callback switches to the UI thread, hides the
 * overlay, and then either shows a message or calls next. next opens SelectorTemplate with a fixed
 * list of ten drawable ids and type 1.
 */
package com.belvovex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.belvovex.app.ws.DataEntityReadyInterface;
import com.belvovex.app.ws.VerifyEieCodeForInvitationRequest;
import com.belvovex.app.ws.VerifyEieCodeForInvitationService;
import com.belvovex.essen.lib.catalogo.R;

public class EieInvitationConfirmationActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is added only on first creation; after a restore the fragment manager
        // recreates it, so adding it again would stack a duplicate.
        if (savedInstanceState == null)
            transaction.add(android.R.id.content, new EieInvitationConfirmationFragment());
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity directly instead of popping any fragment back stack.
        finish();
    }


    public static class EieInvitationConfirmationFragment extends Fragment {
        EditText code;
        RelativeLayout loading;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

        }

        private View view;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            view = inflater.inflate(R.layout.fragment_eie_invitation_confirmation, container, false);
            code = (EditText) view.findViewById(R.id.eie_code);

            loading = (RelativeLayout) view.findViewById(R.id.loading);
            LinearLayout back = (LinearLayout) view.findViewById(R.id.background);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // toggleSoftInput shows the keyboard if it is hidden and hides it if it is
                    // shown, so tapping the background flips its state.
                    InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
            });

            Button next = (Button) view.findViewById(R.id.continue_button);
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String eie_code = code.getText().toString();
                    // Only an empty field is rejected here; a code of spaces still goes to the
                    // service, which decides whether it is valid.
                    if (!eie_code.isEmpty()) {
                        loading.setVisibility(View.VISIBLE);
                        try {
                            VerifyEieCodeForInvitationRequest request = new VerifyEieCodeForInvitationRequest(getActivity().getApplicationContext(), eie_code);
                            VerifyEieCodeForInvitationService service = new VerifyEieCodeForInvitationService(new DataEntityReadyInterface<Integer>() {
                                @Override
                                public void dataReady(final Integer result) {
                                    // The callback may arrive on a worker thread, so every view
                                    // change is wrapped in a Runnable for the UI thread.
                                    Runnable updateUI = new Runnable() {
                                        @Override
                                        public void run() {
                                            loading.setVisibility(View.GONE);
                                            // Result 0 means the code was rejected, and 1 and 2
                                            // both continue to template selection. Any other value
                                            // shows a generic "try again later" error.
                                            switch (result) {
                                                case 0:
                                                    Toast.makeText(getActivity().getApplicationContext(), "El código ingresado no es válido", Toast.LENGTH_LONG).show();
                                                    break;
                                                case 1:
                                                    next(getActivity());
                                                    break;
                                                case 2:
                                                    next(getActivity());
                                                    break;
                                                default:
                                                    Toast.makeText(getActivity().getApplicationContext(), "Ups! Hubo un error al validar el código, intentelo luego", Toast.LENGTH_LONG).show();
                                                    break;
                                            }
                                        }
                                    };

                                    // If the fragment is no longer attached, the update is dropped
                                    // and nothing is shown.
                                    if (getActivity() != null)
                                        getActivity().runOnUiThread(updateUI);
                                }
                            });
                            service.Load(getActivity().getApplicationContext(), request);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), "Debe ingresar un código válido para continuar", Toast.LENGTH_LONG).show();
                    }

                }
            });

            return view;
        }

        /**
         * The method is static, so it takes the activity as a parameter and does not depend on
         * fragment state.
         */
        public static void next(FragmentActivity activity) {
            Intent intent = new Intent(activity.getApplicationContext(), SelectorTemplate.class);
            // The ids are passed in this order as an int array under SelectorTemplate.TEMPLATES,
            // together with type 1.
            int[] ids = {R.drawable.id_51, R.drawable.id_52, R.drawable.id_53, R.drawable.id_54, R.drawable.id_55,
                    R.drawable.id_56, R.drawable.id_57, R.drawable.id_58, R.drawable.id_59,
                    R.drawable.id_60};
            intent.putExtra(SelectorTemplate.TEMPLATES, ids);
            intent.putExtra(SelectorTemplate.TYPE, 1);
            activity.startActivity(intent);
        }
    }
}
