/*
 * Lets the user enter a link and its title in an inflated row and save them through
 * SurveyViewModel. hyperLink and hyperLinkTitle always point at the most recently added row, so
 * the save button reads only that row. Each successful insert appends a fresh row and disables
 * save until the new link field gets text. onCreate also asks the view model for cached links,
 * shows insert errors in a custom popup and shows load errors as toasts.
 */
package com.fenvanix.survey;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.fenvanix.R;
import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.customview.MEProgressHUD;
import com.fenvanix.survey.model.CustomizeLink;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.TouchFocusListener;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

public class CustomizedLinksActivity extends MEParentActivity {

    private TouchFocusListener touchFocusListener = new TouchFocusListener();
    private Typeface helventStd;
    private Typeface helventaLite;
    private Shimmer mShimmer;
    private ImageButton backBtn;
    private Button saveBtn;
    private LinearLayout linksContainerLayout;
    private EditText hyperLink;
    private EditText hyperLinkTitle;
    private SurveyViewModel surveyViewModel;
    private MEProgressHUD meProgressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customized_links);

        surveyViewModel = ViewModelProviders.of(this, new SurveyViewMoelFactory(this)).get(SurveyViewModel.class);
        meProgressHUD = new MEProgressHUD(this);
        // Typefaces load first because setLayoutRef and addLinkItemsIntoContainer apply them;
        // buttons and the container are looked up before listeners are set or the first row is
        // added.
        getTypeFace();
        setLayoutRef();
        setViewListeners();
        initViewModel();
        // The first row is added last, so hyperLink is set before any save click can read it.
        addLinkItemsIntoContainer();
    }

    private void setLayoutRef() {
        saveBtn = findViewById(R.id.saveLinkBtn);
        backBtn = findViewById(R.id.btnBackInvite);
        linksContainerLayout = findViewById(R.id.linksContainer);
        ShimmerTextView headerText = findViewById(R.id.customizedLinkHeaderText);
        headerText.setTypeface(helventStd);
        // The shimmer is kept in mShimmer so that onDestroy can cancel its 4000 ms left-to-right
        // animation.
        Shimmer shimmer = new Shimmer();
        shimmer.setDuration(4000).setDirection(Shimmer.ANIMATION_DIRECTION_LTR);
        shimmer.start(headerText);
        mShimmer = shimmer;
        saveBtn.setTypeface(helventaLite);
    }

    @Override
    protected void onDestroy() {
        if (mShimmer != null) mShimmer.cancel();
        super.onDestroy();
    }

    private void initViewModel() {
        surveyViewModel.onInsertLoading().observe(this, isLoading -> {
        });

        // Each success adds a new empty row and greys out save, since the new link field is empty.
        surveyViewModel.onInsertSuccess().observe(this, isInsertedSuccess -> {
            addLinkItemsIntoContainer();
            saveBtn.setEnabled(false);
            saveBtn.setTextColor(getResources().getColor(R.color.unselected_color));
        });

        surveyViewModel.onInsertError().observe(this, isInsertedError -> {
            CustomToast.customPopupWindow(CustomizedLinksActivity.this, isInsertedError);
        });

        surveyViewModel.onGettingCustomLinks().observe(this, customizeLinks -> {

        });

        surveyViewModel.onGettingErrorCustomLinks().observe(this, errMsg -> Toast.makeText(CustomizedLinksActivity.this, errMsg, Toast.LENGTH_SHORT).show());

        // Asks for the cached list; the result arrives through onGettingCustomLinks, and a failure
        // arrives through onGettingErrorCustomLinks as a short toast.
        surveyViewModel.getCacheCustomLinksList();
    }

    private void setViewListeners() {
        backBtn.setOnClickListener(view -> onBackPressed());
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The container starts with one row and gains one per success, so this allows at
                // most five inserts: after the fifth, six rows exist and further clicks do
                // nothing.
                if (linksContainerLayout.getChildCount() <= 5) {
                    CustomizeLink customizeLink = new CustomizeLink();
                    customizeLink.setCustomizeLink(hyperLink.getText().toString());
                    customizeLink.setCustomizeLinkTitle(hyperLinkTitle.getText().toString());
                    surveyViewModel.insertCustomizedLinks(customizeLink);
                }
            }
        });
    }

    private void getTypeFace() {
        helventStd = CustomFontStyle.setTextHelventStd(this);
        helventaLite = CustomFontStyle.setTextHelventaLite(this);
    }

    private void addLinkItemsIntoContainer() {

        View rowView = LayoutInflater.from(this).inflate(R.layout.customized_links_container_layout, linksContainerLayout, false);
        hyperLinkTitle = rowView.findViewById(R.id.hyperLinkTitleEdit);
        hyperLink = rowView.findViewById(R.id.hyperLinkEdit);
        hyperLink.setTypeface(helventaLite);
        hyperLinkTitle.setTypeface(helventaLite);
        hyperLink.setOnTouchListener(touchFocusListener);
        hyperLinkTitle.setOnTouchListener(touchFocusListener);
        hyperLink.setOnFocusChangeListener(touchFocusListener);
        hyperLinkTitle.setOnFocusChangeListener(touchFocusListener);
        hyperLink.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only the link field gates the save button, so the title may be empty. Watchers
                // on earlier rows stay attached, so editing an older row's link also toggles the
                // button.
                if (charSequence.length() != 0) {
                    saveBtn.setEnabled(true);
                    saveBtn.setFocusable(true);
                    saveBtn.setClickable(true);
                    saveBtn.setTextColor(getResources().getColor(R.color.medx_color_red));
                } else {
                    saveBtn.setEnabled(false);
                    saveBtn.setTextColor(getResources().getColor(R.color.unselected_color));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

        });
        linksContainerLayout.addView(rowView);
    }
}
