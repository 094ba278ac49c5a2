/*
 * An Android screen for picking group members from the friend list that MEDXSingltone holds.
 * setData reads that list, sorts it by first name and puts a header row before each first-letter
 * group. The adapter shows this flat list. A tap toggles a friend's isSelected flag and keeps
 * selectFriendList in step, and Select All and Deselect All act only on entries whose
 * public-account value is not "1". A side strip of letters jumps the list to a group by touch
 * position, and a search field rebuilds the indexed list from matching friends. The add-contacts
 * button sends selectFriendList to MEGroupAddActivity, while Back restores the flags that were set
 * on entry.
 */
package com.fenvanix.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvanix.R;
import com.fenvanix.adapter.MEGroupAddAdapter;
import com.fenvanix.bean.FriendListBean;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.log.Logger;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.socket.impliment.SocketCallBackImpl;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MEGroupAddContactActivity extends MEParentActivity{

    private static final String TAG = "MEGroupAddContactActivity";

    /******************************** View Objects *******************************************/
    private Button mSelectAllPersonnelBtn,mDeselectAllPersonnelBtn,mSendButton,mCancelButton;
    private ImageButton mBackImage;
    private EditText mSearchEdit;
    private ListView mContactList;
    private DisplayMetrics mDisplayMatrix;
    private ColorStateList colorStateList;
    /****************************** Objects **************************************************/
    private List<FriendListBean> friendListBeans = null;
    private List<FriendListBean> filteredFriendList = null;
    /**
     * The beans currently ticked, public-account entries included; this is what
     * cancelButtonClicked sends and what the Cancel button checks for being non-empty.
     */
    private ArrayList<FriendListBean> selectFriendList = new ArrayList<FriendListBean>();
    /**
     * Entries whose getPublicAccount() equals "1" ignoring case; they are left out of every Select
     * All count and of Deselect All.
     */
    private ArrayList<FriendListBean> patientList = new ArrayList<>();
    /**
     * Snapshot of the beans already selected when the screen opened, so onBackPressed can put
     * their flags back.
     */
    private ArrayList<FriendListBean> mAlreadySelectedList = null;
    /**
     * Size of the whole friend list, not of the flattened list with headers; displayListItem uses
     * it to cap the scroll position.
     */
    private int totalListSize=0;
    private Typeface helventStd,helventaLite;

    /********************************* Lists and util class objects ******************************************/
    private List<String> indexList = null;
    private List<Object[]> indexListValue = null;
    /**
     * Letter of each header row, in list order, kept in step with dealList by getFriendListIndex.
     */
    private List<String> alphaList = new ArrayList<String>();
    /**
     * For each header, the index in the source list of the group's first friend; dealList.get(k)+k
     * is the header's row in the flattened list.
     */
    private List<Integer> dealList = new ArrayList<Integer>();

    /********************************* Variables *************************************************************/
    private int indexListSize;
    private int sideIndexHeight;
    /**
     * Static, so the touch listener and ListIndexGestureListener share the last touch point on the
     * letter strip.
     */
    private static float sideIndexX;
    private static float sideIndexY;
    private int listLocation;
    private GestureDetector mGestureDetector;
    private MEGroupAddAdapter meGroupAddAdapter=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_add_contact);
        // Typefaces and the color list must exist before setLayoutRef, which applies helventStd to
        // the search field and colorStateList to the cancel button; setData comes last because it
        // needs the list view and the select buttons.
        getTypeFace();
        colorStateList=Utils.selectorText(this,getResources().getColor(R.color.medx_color_red),getResources().getColor(R.color.medx_faded_red_color));
        setLayoutRef();
        setData();
    }

    /*********************************************load type faces**************************************************/
    private void getTypeFace(){
        helventStd=CustomFontStyle.setTextHelventStd(this);
        helventaLite=CustomFontStyle.setTextHelventaLite(this);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // After the window gains or loses focus the layout has been measured, so the letter strip
        // is rebuilt here with its real height.
        getDisplayListOnChange();
    }

    /******************************************Initialize all Layout Ref here ********************************************/
    private void setLayoutRef() {
        /********************************** Get device resolution ******************************************************/
        mDisplayMatrix = getResources().getDisplayMetrics();
        /************************************* Initilize Button Ref here ***********************************************/
        mBackImage=(ImageButton)findViewById(R.id.btnPaperClipBack);
        mBackImage.setVisibility(View.INVISIBLE);
        mSendButton=(Button)findViewById(R.id.btnPaperClipSend);
        mSendButton.setVisibility(View.GONE);
        mSelectAllPersonnelBtn =(Button)findViewById(R.id.btnSelectAllMembers);
        mDeselectAllPersonnelBtn=(Button)findViewById(R.id.btnDeselectAllMembers);
        mCancelButton=(Button)findViewById(R.id.btnCancel);
        mCancelButton.setVisibility(View.VISIBLE);
        mCancelButton.setEnabled(true);
        mCancelButton.setFocusable(true);
        mCancelButton.setClickable(true);
        mCancelButton.setTextColor(colorStateList);
        // The visible Cancel button is relabeled with the add_contacts string; its click hands the
        // selection on in CustomViewListener.
        mCancelButton.setText(this.getString(R.string.add_contacts));
        /*************************************set layout visibility**************************************************/
        TextView mPaperClipTextview = (TextView)findViewById(R.id.txtPaperClipLabel);
        mPaperClipTextview.setVisibility(View.GONE);
        /***************************************** Set EditText Ref here ***********************************************/
        mSearchEdit=(EditText)findViewById(R.id.edtSeacrhContact);
        mSearchEdit.setHint(Html.fromHtml(getString(R.string.contact_hint)));
        mSearchEdit.setTypeface(helventStd);
        mSearchEdit.addTextChangedListener(new SearchContactList());

        /****************************************** Set ListView Ref here **********************************************/
        mContactList=(ListView)findViewById(R.id.lvShareContact);
        LinearLayout side_index = (LinearLayout) findViewById(R.id.side_index);
        // Setting a click listener, even an empty one, makes the strip clickable, so its
        // onTouchEvent consumes the down event and later move events still reach the touch
        // listener that returns false.
        side_index.setOnClickListener(onClicked);
        // In onCreate no layout pass has run yet, so this is normally 0; getDisplayListOnChange
        // reads it again later.
        sideIndexHeight = side_index.getHeight();
        // set a gesture listener for whole list view
        mGestureDetector = new GestureDetector(MEGroupAddContactActivity.this,new ListIndexGestureListener());
        registerViewListener(mCancelButton);
        registerViewListener(mSelectAllPersonnelBtn);
        registerViewListener(mDeselectAllPersonnelBtn);
        // Collapsed search field: on a 1080x1920 screen it is 1026 px wide and 86 px high
        // (1920*45/1000), with a 302 px left padding (1080*28/100) that pushes the hint toward the
        // middle.
        int width = mDisplayMatrix.widthPixels * 95 / 100;
        int height = mDisplayMatrix.heightPixels * 45 / 1000;
        RelativeLayout.LayoutParams relativeLayoutParams= new RelativeLayout.LayoutParams(width,height);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mSearchEdit.setPadding(mDisplayMatrix.widthPixels * 28 / 100, 0, 0, 0);
        mSearchEdit.setLayoutParams(relativeLayoutParams);
        // Focus expands the field to 5% of screen height with 20 px padding and asks for the
        // keyboard; losing focus hides the keyboard and collapses the field only when it is empty.
        mSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    int width = mDisplayMatrix.widthPixels * 95 / 100;;
                    int height = mDisplayMatrix.heightPixels * 5 / 100;
                    RelativeLayout.LayoutParams mRelativeLayoutParams = new RelativeLayout.LayoutParams(width, height);
                    mRelativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mSearchEdit.setPadding(20, 0, 0, 0);
                    mSearchEdit.setLayoutParams(mRelativeLayoutParams);
                    InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    manager.showSoftInput(mSearchEdit, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    // When the trimmed text is empty, go back to the collapsed size and wide
                    // padding set up in setLayoutRef.
                    if (TextUtils.isEmpty(mSearchEdit.getText().toString().trim()) || !(mSearchEdit.getText().toString().trim().length() > 0)) {
                        int width = mDisplayMatrix.widthPixels * 95 / 100;;
                        int height = mDisplayMatrix.heightPixels * 45 / 1000;
                        RelativeLayout.LayoutParams mRelativeLayoutParams = new RelativeLayout.LayoutParams(width, height);
                        mRelativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        mSearchEdit.setPadding(mDisplayMatrix.widthPixels * 28 / 100, 0, 0, 0);
                        mSearchEdit.setLayoutParams(mRelativeLayoutParams);
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);

                    } else {
                        // With text still present the expanded size stays, so the typed query
                        // stays readable at normal padding.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
                    }
                }
            }
        });
       // Lets the keyboard's closing take focus away from the search field, which in turn runs the
       // focus listener above.
       initKeyBoardListener();
        registerListViewListener(mContactList);
    }
    private void initKeyBoardListener() {
        // Минимальное значение клавиатуры. Threshold for minimal keyboard height.
        final int MIN_KEYBOARD_HEIGHT_PX = 150;
        // Окно верхнего уровня view. Top-level window decor view.
        final View decorView = getWindow().getDecorView();
        // Регистрируем глобальный слушатель .
        // Register global layout listener.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // Видимый прямоугольник внутри окна. Retrieve visible rectangle inside window.
                    private final Rect windowVisibleDisplayFrame = new Rect();
                    private int lastVisibleDecorViewHeight;
                    @Override
                    public void onGlobalLayout() {
                        decorView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
                        final int visibleDecorViewHeight = windowVisibleDisplayFrame.height();
                        // On the first layout pass the stored height is still 0, so the height is
                        // only recorded.
                        if (lastVisibleDecorViewHeight != 0) {
                            // Keyboard hidden: drop focus from the search field
                            if (lastVisibleDecorViewHeight + MIN_KEYBOARD_HEIGHT_PX < visibleDecorViewHeight) {
                                // Example: a visible height going from 1100 to 1800 px is a rise
                                // of more than 150 px and counts as the keyboard closing.
                                mSearchEdit.clearFocus();
                            }
                        }
                        // Сохраняем текущую высоту видимой части экрана.
                        lastVisibleDecorViewHeight = visibleDecorViewHeight;
                    }
                });
    }
    /**
     * Each button gets its own CustomViewListener, which picks the action by the view's id.
     */
    private void registerViewListener(View view) {
        view.setOnClickListener(new CustomViewListener());
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen with the socket callback singleton each time it comes to the
        // foreground.
        SocketCallBackImpl.getInstance().registerCallback(this);
    }

    /*************************************Set all data to the Ref here ***********************************************/
    private void setData(){/********** set data to the friendlist single ton object here ***************************/
        // The beans come from the singleton and are sorted in place, and their isSelected flags
        // are what the rest of the screen reads and writes.
        friendListBeans = MEDXSingltone.getInstance().getListFriend();
        /************************************Sorting friend list Alphabetically Ascending**************************/
        Collections.sort(friendListBeans, new Comparator<FriendListBean>() {
            @Override
            public int compare(FriendListBean lhs, FriendListBean rhs) {
                return lhs.getFirstName().compareToIgnoreCase(rhs.getFirstName());
            }
        });
        // patientList is a field, so it is emptied before refilling to avoid duplicates if setData
        // runs again.
        patientList.clear();
        List<FriendListBean> mSelectPatientArrayList = new ArrayList<>();
        mAlreadySelectedList=new ArrayList<>();
        // One pass fills the selection from flags already set, the snapshot for Back, the
        // public-account list and the selected public-account entries used for the count below.
        for (FriendListBean item:friendListBeans){
            if(item.isSelected){
                selectFriendList.add(item);
                mAlreadySelectedList.add(item);
            }
            if(item.getPublicAccount().equalsIgnoreCase("1")) {
                patientList.add(item);
                if(item.isSelected){
                    mSelectPatientArrayList.add(item);
                }
            }
        }
        totalListSize=friendListBeans.size();
        /********************************Display data on list view ************************************************/
        meGroupAddAdapter=new MEGroupAddAdapter(this,getFriendListIndex(friendListBeans));
        mContactList.setAdapter(meGroupAddAdapter);
        // Example: 10 friends, 3 of them public-account; 8 selected with 1 of those public gives 7
        // against 7 non-public, so Deselect All is shown instead of Select All.
        int mSelectedCount=selectFriendList.size()-mSelectPatientArrayList.size();
        int mTotalSelectedCount=friendListBeans.size()-patientList.size();
        if(mSelectedCount==mTotalSelectedCount){
            disableSelectAllButton();
        }else {
            enableSelectAllButton();
        }
    }
    /**
     * Only one of the two bulk buttons is visible at a time after either helper runs.
     */
    private void disableSelectAllButton(){
        mSelectAllPersonnelBtn.setVisibility(View.GONE);
        mDeselectAllPersonnelBtn.setVisibility(View.VISIBLE);
    }
    private void enableSelectAllButton(){
        mSelectAllPersonnelBtn.setVisibility(View.VISIBLE);
        mDeselectAllPersonnelBtn.setVisibility(View.GONE);
    }
    /******************************************create string array adapter here ********************************/
    private List<String> getFriendIndex(List<FriendListBean> medXFriendList) {
        List<String> list = new ArrayList<String>();
        FriendListBean item;
        String name;
        String refName;
        String firstAlphabet;
        String previousIndexAlphabet;
        previousIndexAlphabet = null;
        for (int i = 0; i < medXFriendList.size(); i++) {

            item = medXFriendList.get(i);

            name = item.getFirstName() + " "
                    + item.getLastName() + " "
                    + item.getTitle() + "@"
                    + item.getId();
            firstAlphabet = name.substring(0, 1).toLowerCase();
            if (!firstAlphabet.equalsIgnoreCase(previousIndexAlphabet)) {
                previousIndexAlphabet = firstAlphabet;
                refName = firstAlphabet.toUpperCase();
                list.add(refName);
                dealList.add(i);
            }

            list.add(name);
        }

        return list;
    }
    /*************************************** Set data to layout here ************************************/
    private List<FriendListBean> getFriendListIndex(List<FriendListBean> medXFriendList) {
        // Both lists are cleared first, so dealList and alphaList always describe the list most
        // recently passed in, full or filtered.
        List<FriendListBean> list = new ArrayList<FriendListBean>();
        dealList.clear();
        alphaList.clear();
        FriendListBean item;
        String name;
        String refName;
        String firstAlphabet;
        String previousIndexAlphabet;
        previousIndexAlphabet = null;
        for (int i = 0; i < medXFriendList.size(); i++) {
            item = medXFriendList.get(i);
            name = item.getFirstName() + " " + item.getLastName() + " " + item.getTitle() + "@" + item.getId();
            // The letter is the first character of the first name; an empty first name makes it a
            // space, since the built name then starts with " ".
            firstAlphabet = name.substring(0, 1).toLowerCase();
            // Only a change from the previous entry's letter starts a group, so sorted input gives
            // one header per letter. For Amy, Ann, Bob the result is [A, Amy, Ann, B, Bob], with
            // dealList [0,2] and alphaList [A,B].
            if (!firstAlphabet.equalsIgnoreCase(previousIndexAlphabet)) {
                previousIndexAlphabet = firstAlphabet;
                refName = firstAlphabet.toUpperCase();
                // A header row is a new bean whose first name is the uppercase letter and whose
                // last name is the alphabet_index string.
                FriendListBean indexBean=new FriendListBean();
                indexBean.setFirstName(refName);
                indexBean.setLastName(getResources().getString(R.string.alphabet_index));
                list.add(indexBean);
                // Each call rebuilds dealList and alphaList for the list it indexes.
                dealList.add(i);
                alphaList.add(refName);
            }
            list.add(medXFriendList.get(i));
        }

        return list;
    }
    /************************************cancel method here ************************************************/
    private void cancelButtonClicked() {
            // Passes the whole selection as a Serializable extra under "SELECTED_ROW", then
            // finishes this screen so it leaves the back stack.
            Intent intent = new Intent(this,MEGroupAddActivity.class);
            Bundle b= new Bundle();
            b.putSerializable("SELECTED_ROW", selectFriendList);
            intent.putExtras(b);
            intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
            startActivity(intent);
            finish();
    }
    public void displayListItem() {
        // Maps the stored touch Y on the strip to a strip entry and scrolls the list to the
        // matching header; any exception, such as indexList not yet built, is only logged.
        try {
            // set height of an item in side index
            double sideHeight = (double) sideIndexHeight / indexList.size();

            // calculate the item index for currect touch event
            double pos = sideIndexY / sideHeight;
            // Example: a 520 px strip with 26 entries gives 20 px per entry, so a touch at Y=65
            // gives 3.25 and entry 3.
            int selectedPosition= (int) pos;
            // The clamp keeps touches above or below the strip on the first or last letter.
            if(selectedPosition<0)
            {
                selectedPosition=0;
            }
            else if(selectedPosition>=indexList.size())
            {
                selectedPosition=indexList.size()-1;
            }
            // A letter without contacts goes to the next group that exists, or the last group.
            String letter = indexList.get(selectedPosition);
            // Default group is the last one; the loop takes the first header letter at or after
            // the touched one. With headers [A, C, F], touching B goes to C and touching Z goes to
            // F.
            int group = dealList.size()-1;
            for (int k = 0; k < alphaList.size(); k++) {
                if (alphaList.get(k).compareToIgnoreCase(letter) >= 0) {
                    group = k;
                    break;
                }
            }
            ListView lv=(ListView) findViewById(R.id.lvShareContact);
            // Adding group counts the header rows before this one; in the Amy, Ann, Bob example,
            // group 1 gives 2+1=3, the B header's row.
            listLocation=dealList.get(group)+group;

            // The cap uses the full friend count, so on a filtered list the result can lie past
            // its end.
            if(listLocation > totalListSize) {

                listLocation=totalListSize;
            }
            lv.setSelection(listLocation);
        } catch (Exception ex) {
            Logger.e(TAG,ex.getMessage());
        }
    }

    // rebuild the side index and recalculate its height whenever the window focus changes
    public void getDisplayListOnChange() {
        // A strip height of 0 means the layout is not measured yet; the display height is used
        // instead.
        try {
            int displayHeight;
            int tempCount;

            LinearLayout side_index = (LinearLayout) findViewById(R.id.side_index);
            sideIndexHeight = side_index.getHeight();

            if( sideIndexHeight ==0) {
                sideIndexHeight = getWindowManager().getDefaultDisplay().getHeight();
            }

            tempCount = sideIndexHeight / 25;
            displayHeight = (int) Math.floor(tempCount);
            // Old letter views are removed first, because this runs on every window focus change
            // and would otherwise add a second set.
            side_index.removeAllViews();

            indexListValue = getListArrayIndex(getResources().getStringArray(R.array.alphabets));

            indexListSize = indexListValue.size();

            for (int i = indexListSize; i > displayHeight; i /= 2) {
            }

            // The strip shows every entry of the alphabets array, one inflated TextView each,
            // tagged with its position.
            indexList = Arrays.asList(getResources().getStringArray(R.array.alphabets));

            for (int i = 0; i < indexList.size(); i++) {
                TextView tvIndexItem = (TextView) getLayoutInflater().inflate(
                        R.layout.side_index_item, null);
                tvIndexItem.setText(indexList.get(i));

                tvIndexItem.setTag(i);
                side_index.addView(tvIndexItem);
            }

            // Each touch stores the point in the static fields and jumps straight away; returning
            // false leaves the event to the strip's own clickable handling.
            side_index.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    sideIndexX = event.getX();
                    sideIndexY = event.getY();
                    TextView text= (TextView) v.findViewById(R.id.side_list_item);
                    Logger.e(TAG,""+text.getText());
                    displayListItem();
                    event.getActionMasked();
                    return false;
                }
            });


        } catch (Exception ex) {
            Logger.e(TAG,ex.getMessage());
        }
    }

    /**
     * Groups runs of equal adjacent strings into records of key, first index and last index. For
     * ["A","A","B"] the first record is blank and gets removed, leaving ["A",0,1] and ["B",2,2].
     */
    private ArrayList<Object[]> getListArrayIndex(String[] value){

        ArrayList<Object[]> myList = new ArrayList<Object[]>();

        String key = "";
        String value2;
        int positionStart = 0;

        for (int i = 0; i < value.length; i++) {

            value2 = value[i];

            if(!value2.equalsIgnoreCase(key)){

                Object[] data = new Object[3];
                data[0] = key;
                data[1] = positionStart - 1;
                data[2] = i - 1;

                myList.add(data);

                //pull thru
                positionStart = i + 1;
                key=value2;

            }

        }

        //pull the last
        Object[] data2 = new Object[3];
        data2[0] = key;
        data2[1] = positionStart - 1;
        data2[2] = value.length - 1;

        myList.add(data2);

        //remove first since its key is the blank initial value
        if(myList.size() > 0) {
            myList.remove(0);
        }

        return myList;

    }
    /**
     * Has no action; its purpose is to make the side strip clickable.
     */
    protected View.OnClickListener onClicked=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
    /**
     * Moves the stored strip point by each scroll step; a scroll distance is the previous position
     * minus the current, so subtracting follows the finger.
     */
    private class ListIndexGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            sideIndexX = sideIndexX - distanceX;
            sideIndexY = sideIndexY - distanceY;
            // Only points at or past the strip's top-left corner trigger a jump.
            if (sideIndexX >= 0 && sideIndexY >= 0) {
                displayListItem();
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /************************************ add list view listener here ******************************************/
    private void registerListViewListener(ListView view){
        // The row's checkbox tag holds its bean; the tap flips both the checkbox and the bean
        // flag, updates selectFriendList and sets which bulk button shows from the non-public
        // count.
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox chkBox=(CheckBox)view.findViewById(R.id.chkContacList);
                FriendListBean fBean=(FriendListBean)chkBox.getTag();
                // A NullPointerException here, such as from a row whose checkbox carries no bean,
                // is caught and printed.
                try {
                    if (!chkBox.isChecked()) {
                        chkBox.setChecked(true);
                        fBean.isSelected=true;
                        selectFriendList.add(fBean);
                        if(countSelectedNonPatients()==(friendListBeans.size()-patientList.size())){
                            disableSelectAllButton();
                        }
                    } else {
                        chkBox.setChecked(false);
                        fBean.isSelected=false;
                        selectFriendList.remove(fBean);
                        if(friendListBeans.size()-patientList.size()>countSelectedNonPatients()){
                            enableSelectAllButton();
                        }
                    }
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Counts selected entries whose public-account value is not "1", to compare with
     * friendListBeans.size()-patientList.size().
     */
    private int countSelectedNonPatients(){
        int count=0;
        for (FriendListBean item:selectFriendList){
            if(!item.getPublicAccount().equalsIgnoreCase("1")){
                count++;
            }
        }
        return count;
    }

    /*******************************************add all normal contact to selected contact list********************************************/
    private void selectAllContacts(){
        // Rebuilds the selection from scratch: every non-public entry is selected, and
        // public-account entries are kept only if they were already selected.
        if(friendListBeans!=null){
            selectFriendList.clear();
            for (FriendListBean items:friendListBeans){
                if (!items.getPublicAccount().equalsIgnoreCase("1")) {
                    items.setSelected(true);
                    if(friendListBeans!=null){
                        selectFriendList.add(items);
                    }
                }else{
                    if(items.isSelected()){
                        items.setSelected(true);
                        if(friendListBeans!=null){
                            selectFriendList.add(items);
                        }
                    }
                }
            }
        }
        disableSelectAllButton();
        meGroupAddAdapter.notifyDataSetChanged();
    }

    /*******************************************remove all normal contact from selected contact list********************************************/
    private void deSelectAllContacts(){
        // Clears only non-public entries, so selected public-account entries stay in
        // selectFriendList.
        if(friendListBeans!=null){
            for (FriendListBean items:friendListBeans){
                if(!items.getPublicAccount().equalsIgnoreCase("1")){
                    items.setSelected(false);
                    if(friendListBeans!=null){
                        selectFriendList.remove(items);
                    }
                }
            }
        }
        enableSelectAllButton();
        meGroupAddAdapter.notifyDataSetChanged();
    }

    /******************************************** on back button pressed here ********************************************/
    @Override
    public void onBackPressed() {
        // Order matters: every current selection is cleared first, then the entry-time selection
        // is set again, leaving the shared beans as they were when the screen opened.
        for (FriendListBean items:selectFriendList){
            items.setSelected(false);
        }
        for (FriendListBean items:mAlreadySelectedList){
            items.setSelected(true);
        }
        super.onBackPressed();
    }

    /******************************************** OnClickListener here**************************************************/
    private class CustomViewListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btnSelectAllMembers:
                    selectAllContacts();
                    break;
                case R.id.btnDeselectAllMembers:
                    deSelectAllContacts();
                    break;
                case R.id.btnCancel:
                    // The hand-off needs at least one selected entry; otherwise a popup asks for
                    // one.
                    if(selectFriendList.size()>0) {
                        cancelButtonClicked();
                    }else {
                        CustomToast.customPopupWindow(MEGroupAddContactActivity.this,getString(R.string.select_at_least_one_contact));
                    }
                    break;
            }
        }
    }
    /**
     * Filters on each text change and passes the indexed result to the adapter through
     * notifyAdapter.
     */
    private class SearchContactList implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Matching is case-insensitive: the query and every field are lowercased with the
            // English locale.
            String searchString  = mSearchEdit.getText().toString().toLowerCase(Locale.ENGLISH);
            int textLength = searchString.length();
            if(searchString.length()>0 && textLength<4) {
                mSearchEdit.setTypeface(helventStd); // For fewer than 4 characters use helvetica
                // Each keystroke filters the singleton's list again, not the previous result, so
                // deleting characters widens the match.
                List<FriendListBean> tempList = MEDXSingltone.getInstance().getListFriend();
                filteredFriendList = new ArrayList<com.fenvanix.bean.FriendListBean>();
                if(tempList != null && tempList.size() > 0 ) {

                    for (int i = 0; i < tempList.size(); i++) {

                        String firstName = tempList.get(i).getFirstName().toLowerCase(Locale.ENGLISH);
                        String lastName = tempList.get(i).getLastName().toLowerCase(Locale.ENGLISH);
                        String title = tempList.get(i).getTitle().toLowerCase(Locale.ENGLISH);
                        String city = tempList.get(i).getLocation().toLowerCase(Locale.ENGLISH);

                        // A friend matches when the query is a substring of first name, last name,
                        // title or location; for example "ann" matches a last name "Joanna".
                        if (searchString != null && firstName.contains(searchString) ||  lastName.contains(searchString) || title.contains(searchString) || city.contains(searchString)) {
                            com.fenvanix.bean.FriendListBean friendList = tempList.get(i);
                            filteredFriendList.add(friendList);
                        }
                    }
                    // getFriendListIndex also rebuilds dealList and alphaList, so strip jumps
                    // follow the filtered rows.
                    meGroupAddAdapter.notifyAdapter(getFriendListIndex(filteredFriendList));
                }
            }
            if(textLength == 0){ // Search field cleared: show the full list again
            mSearchEdit.setTypeface(helventStd);
                // Rebuilding from friendListBeans resets dealList and alphaList to the full list.
                meGroupAddAdapter.notifyAdapter(getFriendListIndex(friendListBeans));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
