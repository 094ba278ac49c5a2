/*
 * Shows a grid of documents with checkboxes and tracks which ones are checked. Each checked
 * document goes into one of two lists, depending on whether its sender is 0 or the current user.
 * Changes to these lists go through the callback so the host can enable or disable its wipe,
 * delete and cancel controls. The constructor and notifyAdapter resize the given grid to one or
 * two rows at its next layout; notifyAdapter and resetCheckbox also empty all three lists and send
 * the disable events. getView picks each row's icon by document type and plays an entry animation
 * once per document on the drive document screen.
 */
package com.fenvanix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fenvanix.R;
import com.fenvanix.activities.MEApplication;
import com.fenvanix.bean.MEDocument;
import com.fenvanix.customgridview.MEDXCustomGridView;
import com.fenvanix.log.Logger;
import com.fenvanix.medxinterface.ImageButtonClickListener;
import com.fenvanix.medxinterface.MEDocumentCallback;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MEMEDXDocumentAdapter extends BaseAdapter {
    /**
     * Holds every checked document, whichever list it also joined, and drives the cancel control;
     * being static, it is shared by all instances, and each constructor replaces it with a new
     * empty list.
     */
    private static List<MEDocument> selectedDocList;
    private Context mContext;
    private List<MEDocument> _list;
    private MEDocumentCallback callback;
    private ImageButtonClickListener mDocIconClickListener;
    private int itemPadding;
    private LayoutInflater inflater;
    private MEDXCustomGridView customView;
    /**
     * document holds checked items whose sender is 0 or the current user and drives the wipe
     * control; documentRec holds checked items from other senders and drives the delete control.
     */
    private List<MEDocument> documentRec, document;
    private boolean ifAnimate = false;
    /**
     * Animation getView plays on items not yet animated; notifyAdapter sets it for a short window
     * before a delayed task puts back ZoomIn.
     */
    Techniques technique = Techniques.ZoomIn;
    /**
     * Compared, ignoring case, with the drive document string resource to decide whether rows
     * animate at all.
     */
    private String activityName = "";


    /**
     * Constructor
     */
    public MEMEDXDocumentAdapter(final Context mContext, List<MEDocument> list, MEDocumentCallback callback, MEDXCustomGridView view, ImageButtonClickListener listener, String sourceActivity) {
        this.mContext = mContext;
        _list = list;
        this.callback = callback;
        customView = view;
        Resources r = mContext.getResources();
        mDocIconClickListener = listener;
        itemPadding = (int) r.getDimension(R.dimen.horz_item_padding);
        selectedDocList = new ArrayList<>();
        document = new ArrayList<>();
        documentRec = new ArrayList<>();
        inflater = LayoutInflater.from(mContext);
        ifAnimate = false;
        activityName = sourceActivity;
        // Adds a one-shot layout listener that sizes the grid from the size of this first list.
        setCustomViewLayout(list, view);
    }

    //Method to update data in the adapter
    public void notifyAdapter(List<MEDocument> _list, MEDXCustomGridView view, Techniques techniques) {
        // The given technique applies only to rows bound within the next 1500 ms, after which the
        // posted task restores ZoomIn; new Handler() binds to the calling thread's looper, so this
        // must run on a thread that has one, such as the UI thread.
        technique = techniques;

        android.os.Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                technique = Techniques.ZoomIn;

            }
        }, 1500);

        this._list = _list;
        setCustomViewLayout(_list, view);
        // The lists are emptied before disableButtons, so each of its size checks sees zero and
        // all three disable events fire.
        documentRec.clear();
        this.selectedDocList.clear();
        document.clear();
        disableButtons();
        this.notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return _list.size();
    }

    @Override
    public Object getItem(int position) {

        return _list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHandler holder;
        // Inflates a row only when there is no recycled view, and caches its child views in the
        // tag so rebinding skips the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lay_drive_doc_list_item, parent, false);
            holder = new ViewHandler();
            holder.layContainer = (LinearLayout) convertView.findViewById(R.id.grid_layout);
            holder.imgPhoto = (ImageView) convertView.findViewById(R.id.gridViewImg);
            holder.txtFileDate = (TextView) convertView.findViewById(R.id.txtPaperClipImgDate);
            holder.mNameText = (TextView) convertView.findViewById(R.id.txtPaperClipImgName);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.chkPaperClipImage);
            convertView.setTag(holder);

        } else {
            holder = (ViewHandler) convertView.getTag();
        }
       final MEDocument _listItem = _list.get(position);

        // A recycled view keeps the previous row's check state, so it is reset here from the
        // item's own flag.
        if (_list.get(position).isSelected) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        final ViewHandler holder1 = holder;
        // The listener is set again on every bind so the captured position and holder belong to
        // the row now shown.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CheckBox toggles itself before calling the click listener, so isChecked already
                // gives the new state.
                if (holder1.checkBox.isChecked()) {

                    _list.get(position).isSelected = true;
                    selectedDocList.add(_list.get(position));
                    // Own documents (or sender 0) go to "document", documents from other senders to "documentRec"
                    int senderID = Integer.parseInt(_list.get(position).senderId);
                    if (senderID == 0 || senderID == Integer.valueOf(MEDXSingltone.getInstance().getUserID())) {
                        _list.get(position).isSelected = true;
                        document.add(_list.get(position));
                        if (document.size() > 0) {
                            callback.enableDisableControls(document, MEDXDOCUMENTTYPE.ENABLE_WIPE);
                        }

                    } else {
                        _list.get(position).isSelected = true;
                        documentRec.add(_list.get(position));
                        if (documentRec.size() > 0) {
                            callback.enableDisableControls(documentRec, MEDXDOCUMENTTYPE.ENABLE_DELETE);
                        }
                    }

                    // The cancel control gets the whole selection and is enabled after the wipe or
                    // delete event.
                    if (document.size() > 0 || documentRec.size() > 0) {
                        callback.enableDisableControls(selectedDocList, MEDXDOCUMENTTYPE.ENABLE_CANCEL);
                    }


                } else {
                    // The same sender test as on checking picks the list the item was added to,
                    // and a disable event fires only once that list is empty: check two own
                    // documents, uncheck one, and no DISABLE_WIPE is sent.
                    int senderID = Integer.parseInt(_list.get(position).senderId);
                    if (senderID == 0 || senderID == Integer.valueOf(MEDXSingltone.getInstance().getUserID())) {
                        document.remove(_list.get(position));
                        _list.get(position).isSelected = false;
                        if (document.size() == 0) {
                            callback.enableDisableControls(document, MEDXDOCUMENTTYPE.DISABLE_WIPE);
                        }

                    } else {
                        documentRec.remove(_list.get(position));
                        _list.get(position).isSelected = false;
                        if (documentRec.size() == 0) {
                            callback.enableDisableControls(documentRec, MEDXDOCUMENTTYPE.DISABLE_DELETE);
                        }
                    }

                    _list.get(position).isSelected = false;
                    selectedDocList.remove(_list.get(position));
                    // Cancel is disabled only when nothing at all is left selected.
                    if (selectedDocList.size() == 0)
                        callback.enableDisableControls(selectedDocList, MEDXDOCUMENTTYPE.DISABLE_CANCEL);


                }

            }
        });

        holder.imgPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hands over the document captured at bind time, not one looked up again by
                // position.
                mDocIconClickListener.imageButtonClickListener(_listItem);

            }
        });
        holder.txtFileDate.setText(Utils.convertDateINFormate(_list.get(position).formattedDate));

        Utils.fileType(_list.get(position).imageURL);
        String imageUrl = "https://portal.docservice.example:8443/DocServices/" + _list.get(position).imageURL.replace("|", "");
        // documentTypeNo must parse as an integer; 4 to 7 get the word, excel, powerpoint and text
        // icons, 8 gets a PDF icon, and 10 or any other value gets the generic document icon.
        switch (Integer.valueOf(_list.get(position).documentTypeNo)) {
            case 4:
                holder.mNameText.setText(_list.get(position).name);
                holder.txtFileDate.setText(Utils.convertDateINFormate(_list.get(position).formattedDate));

                holder.imgPhoto.setImageResource(R.drawable.word_icon);
                break;
            case 5:
                holder.mNameText.setText(_list.get(position).name);
                holder.txtFileDate.setText(Utils.convertDateINFormate(_list.get(position).formattedDate));
                holder.imgPhoto.setImageResource(R.drawable.excel_icon);
                break;
            case 6:
                holder.mNameText.setText(_list.get(position).name);
                holder.txtFileDate.setText(Utils.convertDateINFormate(_list.get(position).formattedDate));
                holder.imgPhoto.setImageResource(R.drawable.pawerpoint_icon);
                break;
            case 7:
                holder.mNameText.setText(_list.get(position).name);
                holder.txtFileDate.setText(Utils.convertDateINFormate(_list.get(position).formattedDate));
                holder.imgPhoto.setImageResource(R.drawable.text_icon);
                break;
            case 8:
                holder.mNameText.setText(_list.get(position).name);
                holder.txtFileDate.setText(Utils.convertDateINFormate(_list.get(position).formattedDate));

                // For PDFs the eSigned flag picks the plain icon ("0") or the black icon ("1");
                // any other value sets no image, so the view keeps its earlier drawable.
                if (_list.get(position).eSigned.equalsIgnoreCase("0")) {
                    holder.imgPhoto.setImageResource(R.drawable.pdf_icon);
                } else if (_list.get(position).eSigned.equalsIgnoreCase(("1"))) {
                    holder.imgPhoto.setImageResource(R.drawable.pdf_black_icon);
                }
                break;
            case 10:
                holder.mNameText.setText(_list.get(position).name);
                holder.txtFileDate.setText(Utils.convertDateINFormate(_list.get(position).formattedDate));

                holder.imgPhoto.setImageResource(R.drawable.doc_icon);
                break;
            default:
                holder.mNameText.setText(_list.get(position).name);
                holder.txtFileDate.setText(Utils.convertDateINFormate(_list.get(position).formattedDate));

                holder.imgPhoto.setImageResource(R.drawable.doc_icon);
                break;
        }


        holder.checkBox.setTag(_list);
        // setChecked does not call the click listener, so redraws re-apply the check state without
        // changing the selection lists.
        holder.checkBox.setChecked(_list.get(position).isSelected);
        try {


            // The scrolled flag lives on the MEDocument, so each document object animates only
            // once, and only on the drive document screen; later rebinds show it without
            // animation.
            if(!_list.get(position).isScrolled && activityName.equalsIgnoreCase(mContext.getString(R.string.drive_document))){

                // ZoomIn plays for 1000 ms, any other technique for 1500 ms.
                if(technique == Techniques.ZoomIn){
                    YoYo.with(technique)
                            .duration(1000)
                            .repeat(0)
                            .playOn(convertView);
                }else{
                    YoYo.with(technique)
                            .duration(1500)
                            .repeat(0)
                            .playOn(convertView);
                }

                _list.get(position).setScrolled(true);
            }

        }catch (Exception e){
            // If the animation fails, the trace is printed and the row is still returned.
            e.printStackTrace();
        }
        return convertView;
    }


    /**
     * Child views of one inflated row, stored as its tag.
     */
    private class ViewHandler {
        LinearLayout layContainer;
        TextView mNameText, txtFileDate;
        ImageView imgPhoto;
        CheckBox checkBox;
    }


    /**
     * Sends a disable event only for lists that are empty; with two own documents checked and none
     * from others, DISABLE_DELETE and no DISABLE_WIPE is sent, and DISABLE_CANCEL is not sent
     * either because selectedDocList is not empty.
     */
    private void disableButtons() {
        if (document.size() == 0) {
            callback.enableDisableControls(document, MEDXDOCUMENTTYPE.DISABLE_WIPE);
        }
        if (documentRec.size() == 0) {
            callback.enableDisableControls(documentRec, MEDXDOCUMENTTYPE.DISABLE_DELETE);
        }
        if (selectedDocList.size() == 0) {
            callback.enableDisableControls(selectedDocList, MEDXDOCUMENTTYPE.DISABLE_CANCEL);
        }
    }


    /**
     * Events sent to the callback, each with the list whose size caused it.
     */
    public enum MEDXDOCUMENTTYPE {
       ENABLE_CANCEL, DISABLE_CANCEL, ENABLE_WIPE, ENABLE_DELETE, DISABLE_WIPE, DISABLE_DELETE
    }


    /**
     * Unchecks every item in the current list, then empties the lists and sends the disable events
     * as notifyAdapter does, and redraws so the checkboxes clear; any exception is printed and
     * ignored.
     */
    public void resetCheckbox() {

        try {


            for (MEDocument mePhotoItems : _list) {
                Logger.e("Hello", mePhotoItems.toString());
                if (mePhotoItems.isSelected) {
                    mePhotoItems.isSelected = false;
                }
            }
            documentRec.clear();
            selectedDocList.clear();
            document.clear();
            disableButtons();
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCustomViewLayout(final List<MEDocument> _list, final MEDXCustomGridView customView) {

        // The resource array needs at least two entries; its first entry sets the rows shown
        // before the layout listener runs.
        int[] rowsCols = MEApplication.getInstance().getResources().getIntArray(R.array.horz_gv_rows_columns);
        final int rows = rowsCols[0];
        final int columns = rowsCols[1];
        customView.setNumRows(rows);

        ViewTreeObserver vto1 = customView.getViewTreeObserver();
        // Runs at the next global layout, once the grid has been measured, and replaces the first
        // row count based on list size.
        vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                // More than five documents give two rows of 24% of screen height in a grid 48%
                // tall, five or fewer give one row in a grid 24% tall; with screenHeight 2000 that
                // is 480 per row and a grid 960 or 480 high, and integer division truncates.
                if (_list.size() > 5) {

                    customView.setNumRows(2);
                    customView.setRowHeight(MEApplication.getInstance().screenHeight * 24 / 100);
                    LinearLayout.LayoutParams paramss = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (MEApplication.getInstance().screenHeight) * 48 / 100);
                    customView.setLayoutParams(paramss);
                } else {
                    customView.setNumRows(1);
                    customView.setRowHeight(MEApplication.getInstance().screenHeight * 24 / 100);
                    LinearLayout.LayoutParams paramss = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (MEApplication.getInstance().screenHeight) * 24 / 100);
                    customView.setLayoutParams(paramss);
                }


                // Removes itself after the first run so that later layouts, including the one
                // setLayoutParams triggers, do not resize the grid again; before Jelly Bean the
                // older method name is used.
                ViewTreeObserver obs = customView.getViewTreeObserver();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    obs.removeOnGlobalLayoutListener(this);
                } else {
                    obs.removeGlobalOnLayoutListener(this);
                }

            }
        });

    }
}
