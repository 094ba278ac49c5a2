/*
 * Lets the user save titled links, shows the stored ones, and deletes one after a long press.
 * onCreate builds the SurveyViewModel through SurveyViewMoelFactory, loads fonts, binds views and
 * listeners, then subscribes to the view model's LiveData streams. The save button builds a
 * CustomizeLink from the two text fields and passes it to the view model. The success observer
 * clears the form and asks for a reload, and the reload observer redraws the stored links into
 * enterLinksContainerLayout. Long-pressing a drawn link opens a bottom dialog whose delete button
 * asks the view model to delete; the delete observer then reloads and dismisses that dialog.
 */
package com.fenvanix.survey;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvanix.R;
import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.customview.MEProgressHUD;
import com.fenvanix.survey.model.CustomizeLink;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.TouchFocusListener;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.util.Collections;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public class MECustomizedLinksActivity extends MEParentActivity implements CustomizedLinkClickListener {
    private ImageButton backBtn;
    private EditText hyperLinkTitle, hyperLink;
    private ScrollView scrollView;
    private LinearLayout linksContainerLayout, enterLinksContainerLayout;
    private MEProgressHUD meProgressHUD;
    private SurveyViewModel surveyViewModel;
    private Typeface helventaLite, helventStd;
    private Shimmer mShimmer;
    /**
     * A single listener instance handles touch and focus events for both edit fields.
     */
    private final TouchFocusListener touchFocusListener = new TouchFocusListener();
    private RecyclerView recyclerView;
    private CustomizedLinksRecyclerAdapter customizedLinksRecyclerAdapter;
    private Button saveBtn;
    /**
     * Holds the dialog from the most recent long press; the delete observer and the cancel button
     * dismiss it through this field, so it stays null until the first long press.
     */
    private Dialog longPressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customized_links);
        SurveyViewMoelFactory surveyViewMoelFactory = new SurveyViewMoelFactory(this);
        // The factory is needed because SurveyViewModel's constructor takes a repository; the
        // provider returns the same instance for this activity across configuration changes.
        surveyViewModel = ViewModelProviders.of(this, surveyViewMoelFactory).get(SurveyViewModel.class);
        meProgressHUD = new MEProgressHUD(this);
        // Order matters: setLayoutRef applies helventaLite and helventStd, so fonts load first,
        // and setViewListeners and initViewModel use the views that setLayoutRef binds.
        getTypeFace();
        setLayoutRef();
        setViewListeners();
        initViewModel();
    }


    private void setLayoutRef() {
        saveBtn = (Button) findViewById(R.id.saveLinkBtn);
        backBtn = (ImageButton) findViewById(R.id.btnBackInvite);
        linksContainerLayout = (LinearLayout) findViewById(R.id.linksContainer);
        enterLinksContainerLayout = (LinearLayout) findViewById(R.id.enterLinkContainer);
        hyperLinkTitle = (EditText) findViewById(R.id.hyperLinkTitleEdit);
        hyperLink = (EditText) findViewById(R.id.hyperLinkEdit);
        scrollView = (ScrollView) findViewById(R.id.scrollViewLinks);

        hyperLink.setTypeface(helventaLite);
        hyperLinkTitle.setTypeface(helventaLite);
        hyperLink.setOnTouchListener(touchFocusListener);
        hyperLinkTitle.setOnTouchListener(touchFocusListener);
        hyperLink.setOnFocusChangeListener(touchFocusListener);
        hyperLinkTitle.setOnFocusChangeListener(touchFocusListener);

        ShimmerTextView tv = (ShimmerTextView) findViewById(R.id.customizedLinkHeaderText);
        tv.setTypeface(helventStd);
        Shimmer shimmer = new Shimmer();
        // One left-to-right shimmer sweep takes 4000 ms; the instance is kept in mShimmer so
        // onDestroy can cancel it.
        shimmer.setDuration(4000).setDirection(Shimmer.ANIMATION_DIRECTION_LTR);
        shimmer.start(tv);
        mShimmer = shimmer;

        saveBtn.setTypeface(helventaLite);
        recyclerView = (RecyclerView) findViewById(R.id.customizedLinksRecyclerView);
    }

    @Override
    protected void onDestroy() {
        // Stops the header's shimmer animation before the activity is torn down.
        if (mShimmer != null) mShimmer.cancel();
        super.onDestroy();
    }

    /**
     * Attaches the swipe-list adapter with an empty starting list, default item animations and
     * vertical dividers.
     */
    private void setUpRecyclerView() {
        customizedLinksRecyclerAdapter = new CustomizedLinksRecyclerAdapter(this::onDeleteClick);
        customizedLinksRecyclerAdapter.updateList(Collections.emptyList());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(customizedLinksRecyclerAdapter);
    }


    /**
     * Every observer is bound to this activity's lifecycle; the final line requests the first
     * load, whose result arrives in the onGettingCustomLinks observer.
     */
    private void initViewModel() {
        surveyViewModel.onInsertLoading().observe(this, onLoading -> {

        });

        surveyViewModel.onInsertSuccess().observe(this, onSuccess -> {
            // Clearing hyperLink below also fires its TextWatcher, which disables the button; the
            // explicit disable and grey colour here match that state.
            saveBtn.setEnabled(false);
            hyperLink.setText("");
            hyperLinkTitle.setText("");
            saveBtn.setTextColor(getResources().getColor(R.color.unselected_color));
            // Reloads so the new link shows up; the list comes back through the
            // onGettingCustomLinks observer.
            surveyViewModel.getCacheCustomLinksList();
            // getCurrentFocus() returns null when no view has focus, which makes getWindowToken
            // throw; the empty catch drops that case so the toast below still shows.
            try {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            } catch (Exception exception) {

            }
            CustomToast.customPopupWindow(this, "Saved successfully", getResources().getColor(R.color.white), getResources().getColor(R.color.medx_black_color));
        });

        surveyViewModel.onInsertError().observe(this, onError -> {
            CustomToast.customPopupWindow(this, "Can not save data");
        });

        // After a delete this reloads the list, closes the long-press dialog that started it, and
        // returns focus to the title field.
        surveyViewModel.onDeleteCacheCustomizedLink().observe(this, onSucess -> {
            surveyViewModel.getCacheCustomLinksList();
            longPressDialog.dismiss();
            hyperLinkTitle.requestFocus();
            CustomToast.customPopupWindow(this, "Deleted successfully");
        });

        surveyViewModel.onGettingErrorDeleteCacheCustomizedLink().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String onError) {
                CustomToast.customPopupWindow(MECustomizedLinksActivity.this, "Can not delete data");
            }
        });

        surveyViewModel.onGettingCustomLinks().observe(this, new Observer<List<CustomizeLink>>() {

            @Override
            public void onChanged(List<CustomizeLink> customizeLinkList) {
                // the entry form is hidden once five links are stored
                if (customizeLinkList.size() >= 5) {
                    linksContainerLayout.setVisibility(View.GONE);
                } else {
                    linksContainerLayout.setVisibility(View.VISIBLE);
                }
                // Rows are redrawn whatever the count, so stored links stay listed even while the
                // entry form is hidden.
                addLinkItemsIntoContainer(customizeLinkList);
            }
        });

        // First load when the screen opens; later loads follow each save and each delete.
        surveyViewModel.getCacheCustomLinksList();
    }

    @Override
    public void onDeleteClick(CustomizeLink customizeLink, int position) {
    }


    private void setViewListeners() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are read as typed, with no checks here; the button can only be
                // pressed while the watcher below keeps it enabled.
                CustomizeLink customizeLink = new CustomizeLink();
                customizeLink.setCustomizeLink(hyperLink.getText().toString());
                customizeLink.setCustomizeLinkTitle(hyperLinkTitle.getText().toString());
                surveyViewModel.insertCustomizedLinks(customizeLink);
            }
        });

        hyperLink.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The whole field is compared on every change, ignoring case: "Example.COM"
                // enables saving, while "example.com/" and "example.org" disable it.
                if (charSequence.toString().toLowerCase().endsWith(".com")) {
                    saveBtn.setEnabled(true);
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

        // The listener is tied to this activity and runs each time the soft keyboard opens or
        // closes.
        KeyboardVisibilityEvent.setEventListener(
                this,
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        // scroll so the bottom of the content stays visible
                        View lastChild = scrollView.getChildAt(scrollView.getChildCount() - 1);
                        int bottom = lastChild.getBottom() +
                                scrollView.getPaddingBottom();
                        int sy = scrollView.getScrollY();
                        int sh = scrollView.getHeight();
                        // delta is the gap between the content's bottom edge and the viewport's
                        // bottom edge: with bottom 1500, scrollY 400 and height 900, delta is 200
                        // and the view scrolls down 200 px; a negative delta scrolls up.
                        int delta = bottom - (sy + sh);
                        scrollView.smoothScrollBy(0, delta);
                    }
                });
    }

    private void getTypeFace() {
        helventStd = CustomFontStyle.setTextHelventStd(this);
        helventaLite = CustomFontStyle.setTextHelventaLite(this);
    }


    /**
     * Rebuilds every row from scratch: removeAllViews runs first so repeated reloads don't stack
     * duplicate rows. Each row is inflated with attachToRoot false and then added explicitly, and
     * its tag holds its list index.
     */
    private void addLinkItemsIntoContainer(List<CustomizeLink> customizeLinkList) {
        enterLinksContainerLayout.removeAllViews();
        for (int i = 0; i < customizeLinkList.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.customized_recycler_items, enterLinksContainerLayout, false);
            TextView enterLinkTittle = (TextView) view.findViewById(R.id.hyperLinkTitleEdit);
            TextView enterLink = (TextView) view.findViewById(R.id.hyperLinkEdit);
            enterLink.setTypeface(helventaLite);
            enterLinkTittle.setTypeface(helventaLite);
            enterLinkTittle.setText(customizeLinkList.get(i).getCustomizeLinkTitle());
            enterLink.setText(customizeLinkList.get(i).getCustomizeLink());
            enterLinksContainerLayout.addView(view);
            view.setTag(i);
            // The anonymous listener can only capture effectively final locals, so the current
            // value of i is copied for this row.
            int finalI = i;
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    openDialogOnLongPress(customizeLinkList.get(finalI), finalI, view);
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }
    }

    private void openDialogOnLongPress(CustomizeLink customizeLink, int position, View view) {
        // A new dialog is built on each long press and replaces the field. Bottom gravity with a
        // MATCH_PARENT width makes it a full-width sheet along the bottom of the screen.
        longPressDialog = new Dialog(this, R.style.DialogSlideAnim);
        longPressDialog.getWindow().setGravity(Gravity.BOTTOM);
        longPressDialog.setContentView(R.layout.dialog_delete_customized_link);
        longPressDialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
        longPressDialog.setCancelable(true);
        Button btnDeleteLink = (Button) longPressDialog.findViewById(R.id.btnDeleteLink);
        btnDeleteLink.setTypeface(helventaLite);
        btnDeleteLink.setOnClickListener(new LongPressDialoglickListener(customizeLink, position, view));
        Button btnLinkDeleteCancel = (Button) longPressDialog.findViewById(R.id.btnLinkDeleteCancel);
        btnLinkDeleteCancel.setTypeface(helventaLite);
        btnLinkDeleteCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                longPressDialog.dismiss();
            }
        });
        longPressDialog.show();
    }

    /**
     * Keeps the link and position captured at the long press; onClick acts only when the clicked
     * view is the delete button.
     */
    private class LongPressDialoglickListener implements View.OnClickListener {
        private CustomizeLink customizeLink;
        private int position;

        LongPressDialoglickListener(CustomizeLink customizeLink, int position, View view) {
            this.customizeLink = customizeLink;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btnDeleteLink) {
                // The view model's delete observer then reloads the list, which rebuilds every
                // row.
                surveyViewModel.deleteCustomizedLink(customizeLink);
                enterLinksContainerLayout.removeView(view);
            }
        }
    }


}
