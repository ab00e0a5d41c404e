/*
 * Marks one estate row as selected and pushes its data into the shared SelectBuildActivity
 * instance. A tap moves the selection drawable from the adapter's previously selected image to
 * this row's image and records the position. It then copies the estate's ids, logo, background and
 * names to the activity, and enables the activity's submit button. It relies on the adapter's
 * context and localeHelper, which onCreateViewHolder sets before any row can be bound or tapped.
 */
package app.home;

import android.view.View;

import java.util.List;

import app.model.EstateItem;
import hk.ralromex.client.R;
import hk.ralromex.client.activity.SelectBuildActivity;

public class EstateClickListener implements View.OnClickListener {
    public final EstateListAdapter adapter;
    public final EstateListAdapter.EstateHolder holder;
    public final int position;

    public EstateClickListener(EstateListAdapter adapter, EstateListAdapter.EstateHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        // The old marker is reset before the new one is set. Tapping the same row twice resets and
        // then reselects the same image, so it stays selected; reversing these steps would leave
        // it unselected.
        if (adapter.selectedImage != null) {
            adapter.selectedImage.setBackground(adapter.context.getDrawable(R.drawable.estate_select_bg));
        }

        holder.selectImage.setBackground(adapter.context.getDrawable(R.drawable.estate_selected_bg));

        adapter.selectedImage = holder.selectImage;
        adapter.selectedPosition = position;

        List<EstateItem> modelData = this.adapter.estates;

        EstateItem estate = modelData.get(position);

        // Ids and images are copied no matter which language is active.
        SelectBuildActivity.instance.estateId = estate.id;
        SelectBuildActivity.instance.companyId = estate.companyId;
        SelectBuildActivity.instance.estateLogo = estate.logo;
        SelectBuildActivity.instance.estateBg = estate.bg;

        // Only the display names depend on the language: "en" takes the English fields and any
        // other value takes the Tc fields. Both nameEn and nameTc are stored in either case.
        if (adapter.localeHelper.getLanguage().equals("en")) {
            SelectBuildActivity.instance.estateName = estate.nameEn;
            SelectBuildActivity.instance.companyName = estate.companyNameEn;
            SelectBuildActivity.instance.estateNameEn = estate.nameEn;
            SelectBuildActivity.instance.estateNameTc = estate.nameTc;
        } else {
            SelectBuildActivity.instance.estateName = estate.nameTc;
            SelectBuildActivity.instance.companyName = estate.companyNameTc;
            SelectBuildActivity.instance.estateNameEn = estate.nameEn;
            SelectBuildActivity.instance.estateNameTc = estate.nameTc;
        }

        // The submit button is enabled only from here, after a tap has filled the estate fields
        // above.
        SelectBuildActivity.instance.submitButton.setEnabled(true);
    }
}
