/*
 * Shows one page of a design picker: it reads a template id from the fragment arguments, maps ids
 * "61" to "68" onto positions 0 to 7, and displays the matching artwork. The artwork family
 * depends on how many codes the host activity's intent carries in "selected_codes". Tapping the
 * image starts WizardComments. That call passes on the host's selected codes and promo products,
 * along with the chosen template id. The templateId field is the state that onCreateView fills in
 * and that callIntent and getTemplateId read afterwards.
 */
package com.belvovex.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.belvovex.app.activity.WizardComments;
import com.belvovex.essen.lib.catalogo.R;

public class WizardDesignPickerItemFragment extends Fragment {

    /**
     * Set from the "ID" argument in onCreateView and read later by callIntent and getTemplateId,
     * so both only see a value after the view has been created.
     */
    String templateId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_wizard_design_picker_item, container, false);

        // The arguments bundle is expected to hold the "ID" string, because the switch below
        // dispatches on it directly.
        templateId = getArguments().getString("ID");
        ImageView imageView = (ImageView) root.findViewById(R.id.img_wizard_design);
        int drawableId = 0;

        // Only the number of codes chosen earlier in the wizard matters here; it decides which
        // drawable family the second switch uses.
        int size = getActivity().getIntent().getStringArrayListExtra("selected_codes").size();

        // Template ids "61".."68" map to design positions 0..7
        int designIndex;
        switch (templateId) {
            case "61":
                designIndex = 0;
                break;
            case "62":
                designIndex = 1;
                break;
            case "63":
                designIndex = 2;
                break;
            case "64":
                designIndex = 3;
                break;
            case "65":
                designIndex = 4;
                break;
            case "66":
                designIndex = 5;
                break;
            case "67":
                designIndex = 6;
                break;
            case "68":
                designIndex = 7;
                break;
            // Any other id leaves designIndex at -1, so neither drawable switch matches and
            // drawableId keeps its initial 0.
            default:
                designIndex = -1;
                break;
        }

        // Fewer than three selected codes pick the "double" artwork. For example, template "63"
        // with 2 codes gives index 2 and wizard_design_double_63, while the same template with 3
        // or more codes gives wizard_design_63.
        if (size < 3) {
            switch (designIndex) {
                case 0:
                    drawableId = R.drawable.wizard_design_double_61;
                    break;
                case 1:
                    drawableId = R.drawable.wizard_design_double_62;
                    break;
                case 2:
                    drawableId = R.drawable.wizard_design_double_63;
                    break;
                case 3:
                    drawableId = R.drawable.wizard_design_double_64;
                    break;
                case 4:
                    drawableId = R.drawable.wizard_design_double_65;
                    break;
                case 5:
                    drawableId = R.drawable.wizard_design_double_66;
                    break;
                case 6:
                    drawableId = R.drawable.wizard_design_double_67;
                    break;
                case 7:
                    drawableId = R.drawable.wizard_design_double_68;
                    break;

                default:
                    break;
            }
        } else {
            switch (designIndex) {
                case 0:
                    drawableId = R.drawable.wizard_design_61;
                    break;
                case 1:
                    drawableId = R.drawable.wizard_design_62;
                    break;
                case 2:
                    drawableId = R.drawable.wizard_design_63;
                    break;
                case 3:
                    drawableId = R.drawable.wizard_design_64;
                    break;
                case 4:
                    drawableId = R.drawable.wizard_design_65;
                    break;
                case 5:
                    drawableId = R.drawable.wizard_design_66;
                    break;
                case 6:
                    drawableId = R.drawable.wizard_design_67;
                    break;
                case 7:
                    drawableId = R.drawable.wizard_design_68;
                    break;

                default:
                    break;
            }
        }

        imageView.setImageDrawable(getActivity().getResources().getDrawable(drawableId));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                callIntent();

            }
        });

        return root;
    }

    public void callIntent() {
        Intent intent = new Intent(getActivity(), WizardComments.class);
        intent.putExtra("selected_codes", getActivity().getIntent().getStringArrayListExtra("selected_codes"));
        intent.putExtra("promo_products", getActivity().getIntent().getParcelableArrayListExtra("promo_products"));
        // The raw template id is parsed back to a number, so "65" is sent as 65, not as its
        // position 4.
        intent.putExtra("selected_design", Integer.valueOf(templateId));
        getActivity().startActivity(intent);
    }

    /**
     * Returns null until onCreateView has stored the argument.
     */
    public String getTemplateId() {
        return templateId;
    }
}
