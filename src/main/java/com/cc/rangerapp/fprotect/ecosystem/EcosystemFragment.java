/*
 * Lets a user compose an ecosystem observation from a category picked in a two-level list, a
 * quantity from a number picker, a description and any photos, stores it through an asynchronous
 * Realm transaction, and lists the observations already saved. onCreateView binds the views,
 * registers with the EventBus, builds the view model and the category adapter, then bind()
 * subscribes to six category streams that fill the adapter and one stream of saved observations
 * that rebuilds the list. Photo paths arrive as CameraEvent posts after takePicture asks the
 * activity to open the camera. The draft fields survive recreation through onSaveInstanceState and
 * restaureState, and after each change showSendBarIfAllowed decides whether the send bar is
 * visible.
 */
package com.cc.rangerapp.fprotect.ecosystem;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.cc.rangerapp.MainActivity;
import com.cc.rangerapp.R;
import com.cc.rangerapp.event.CameraEvent;
import com.cc.rangerapp.fstaff.chat.ConversationFragment;
import com.cc.rangerapp.model.message.MessageHelper;
import com.cc.rangerapp.model.message.MessageObservation;
import com.cc.rangerapp.model.repository.local.RealmRepository;
import com.cc.rangerapp.util.DialogFactory;
import com.cc.rangerapp.util.RealmManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subscribers.DisposableSubscriber;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class EcosystemFragment extends Fragment
        implements EcosystemSavedObservationsAdapter.RecyclerViewClickListener<MessageObservation> {

    @BindView(R.id.sp_category) TextView btSelectCategory;
    @BindView(R.id.sp_quantity) TextView btSelectQuantity;
    @BindView(R.id.et_observation_description) EditText etObservationDescription;
    @BindView(R.id.picture_taken_container) LinearLayout picturesContainer;
    @BindView(R.id.send_bar) LinearLayout sendBar;
    @BindView(R.id.iv_cancel_observation) ImageView ivCancelObservation;
    @BindView(R.id.rv_saved_observation) RecyclerView rvSavedObservation;


    /**
     * Created per view in onCreateView from a RealmRepository over RealmManager's Realm; it
     * supplies every stream that bind() subscribes to.
     */
    EcosystemViewModel viewModel;
    /**
     * Shared by the category dialog and the six category subscriptions, so it must exist before
     * bind() runs.
     */
    EcosystemCategoryExpandableListAdapter expandableListAdapter;
    ExpandableListView expandableListView;
    /**
     * Holds the seven subscriptions made in bind(); unbind() clears them when the view is
     * destroyed.
     */
    CompositeDisposable compositeDisposable;
    /**
     * Latest emission of the saved-observations stream; onLongClick indexes it with the adapter
     * position to find the row to delete.
     */
    RealmResults<MessageObservation> observationsSaved;

    /**
     * Photos attached to the current draft. initializeField replaces it with a new empty list,
     * addPictureInContainer appends to it, and it is saved in the Bundle as a Serializable.
     */
    private ArrayList<String> pictureTakenPaths;
    private String categorySelected;
    private String descriptionWritten;
    private int quantitySelected;
    /**
     * Set to -1 by initializeField to mean no category chosen; showSendBarIfAllowed switches on
     * this value.
     */
    private int categoryIdSelected;
    /**
     * Ref of the chosen CategoryModel, or -1 when none; passed to insertObservation on send.
     */
    private long refItemSelected;
    /**
     * Kept in a field so the picker callback can dismiss the dialog it belongs to.
     */
    Dialog numberPickerDialog;
    View.OnClickListener quantityOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The callback stores the picked number, shows it on the quantity button and rechecks
            // the send bar before closing the dialog.
            numberPickerDialog = DialogFactory.createNumberPickerDialog(getContext(), R.string.quantity_dialog_title, new DialogFactory.DialogCallBack<Integer>() {
                @Override
                public void callBackCall(Integer result) {
                    quantitySelected = result;
                    btSelectQuantity.setText(String.valueOf(quantitySelected));
                    showSendBarIfAllowed();
                    numberPickerDialog.dismiss();
                }
            });
            numberPickerDialog.show();
        }
    };


    /**
     * Builds a fresh dialog on every click, with a custom title view and an ExpandableListView
     * over the shared category adapter.
     */
    View.OnClickListener categoryOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.EcosystemDialogTheme);
            final LinearLayout linearLayout = new LinearLayout(getContext());
            TextView tvTitle = new TextView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            lp.setMargins(20,20,20,20);
            // setMargins gives all four sides 20 px; the right margin is then overridden to 6 px.
            lp.rightMargin = 6;
            tvTitle.setText(getString(R.string.category_dialog_title));
            tvTitle.setTextColor(Color.BLACK);
            tvTitle.setTextSize(22);
            tvTitle.setLayoutParams(lp);
            linearLayout.addView(tvTitle);
            builder.setCustomTitle(linearLayout);
            final ExpandableListView categoryList = new ExpandableListView(getActivity());
            categoryList.setAdapter(expandableListAdapter);
            builder.setView(categoryList);
            // Created before the child listener is attached so that listener can capture the
            // dialog and dismiss it.
            final AlertDialog dialog = builder.create();
            categoryList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                            int childPosition, long id) {
                    // The child is found in two steps: the group position gives the header string,
                    // and that header keys the adapter's map of child lists.
                    CategoryModel selectedItem = expandableListAdapter.get_listDataChild().get(expandableListAdapter.get_listDataHeader().get(groupPosition)).get(childPosition);
                    String categoryTitle = selectedItem.getTitle();
                    Toast.makeText(getActivity(),categoryTitle, Toast.LENGTH_SHORT).show();
                    refItemSelected = selectedItem.getRef();
                    categoryIdSelected = selectedItem.getCategorie();
                    categorySelected = categoryTitle;
                    btSelectCategory.setText(categoryTitle);
                    showSendBarIfAllowed();
                    dialog.dismiss();
                    // Returning false tells ExpandableListView the click was not consumed; the
                    // dialog is already dismissed by then.
                    return false;
                }
            });
            dialog.show();
        }
    };



    public static EcosystemFragment newInstance() {
        return new EcosystemFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Timber.d("Fragment onCreateView");
        View view = inflater.inflate(R.layout.fragment_protect_ecosystem, container, false);
        ButterKnife.bind(this,view);
        // Registration here is paired with unregistration in onDestroyView, so CameraEvents are
        // handled only while the view exists.
        EventBus.getDefault().register(this);
        // Must come before bind(), which subscribes to the view model's streams.
        viewModel = getViewModel();

        btSelectCategory.setOnClickListener(categoryOnClick);
        btSelectQuantity.setOnClickListener(quantityOnClick);
        ivCancelObservation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initializeField();
            }
        });

        // Must come before bind(), because the category subscriptions call putSubItems on the
        // adapter built here.
        initCategoryExpandableList();
        bind();
        return view;
    }

    @OnClick(R.id.iv_take_picture)
    public void takePicture(){
        // isAdded ensures getActivity is non-null; the cast assumes the host is MainActivity.
        if(isAdded()){
            MainActivity activity = (MainActivity)getActivity();
            // The same request code 2 goes to the permission check and to the camera start; the
            // camera opens only when the check returns true.
            if (activity.isReadWritePermissionGranted(2))
                activity.startCameraActivity(2);
        }
    }

    @OnClick(R.id.iv_send_observation)
    public void sendObservation(){
        // location[1] is passed as the first coordinate argument and location[0] as the second.
        final double[] location = ((MainActivity)getActivity()).getLocation();
       // Copied into a final local so the background transaction uses the text as it was at send
       // time rather than touching the EditText.
       final String description = etObservationDescription.getText().toString();
        // The insert runs off the main thread; onSuccess clears the draft only after the write
        // commits, and since no error callback is given, a failed write leaves the draft as it is.
        RealmManager.getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                MessageHelper.insertObservation(realm, location[1], location[0], categoryIdSelected, description,quantitySelected, categorySelected,refItemSelected,pictureTakenPaths);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                initializeField();
            }
        });
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Timber.d("Fragment onActivityCreated");
        // Views were bound in onCreateView, so restoring the draft here can write to them.
        restaureState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Timber.d("Fragment onStart");
    }


    /**
     * ThreadMode.MAIN delivers the event on the main thread, which addPictureInContainer needs
     * because it adds views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CameraEvent event){
        addPictureInContainer(event.pictureTakenPath);
    }

    @Override
    public void onStop() {
        super.onStop();
        Timber.d("Fragment onStop");
    }

    @Override
    public void onDestroyView() {
        // Unregistering first stops CameraEvents from arriving while the subscriptions and views
        // are being torn down.
        EventBus.getDefault().unregister(this);
        unbind();
        super.onDestroyView();
        Timber.d("Fragment onDestroyView");
    }

    /**
     * Each stream is observed on the main thread so its onNext can touch views and the adapter.
     * The six category streams each pass their list to putSubItems, and the adapter decides where
     * those items go. The onError bodies are empty except in the park-request subscriber, which
     * prints the stack trace.
     */
    public void bind(){
        compositeDisposable = new CompositeDisposable();

        compositeDisposable.add(viewModel.getSavedObservations()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<RealmResults<MessageObservation>>() {
                    @Override
                    public void onNext(RealmResults<MessageObservation> observations) {
                        // Stored before the list is rebuilt so that positions reported by the new
                        // adapter match this result set.
                        observationsSaved = observations;
                        displaySavedObservationList(observations);
                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }));

        compositeDisposable.add(viewModel.getFaunaItems()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<List<CategoryModel>>(){

                    @Override
                    public void onNext(List<CategoryModel> categoryModels) {
                        expandableListAdapter.putSubItems(categoryModels);
                        Timber.d("Fauna loaded size : "+categoryModels.size());
                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }));

        compositeDisposable.add(viewModel.getFloraItems()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<List<CategoryModel>>(){

                    @Override
                    public void onNext(List<CategoryModel> categoryModels) {
                        expandableListAdapter.putSubItems(categoryModels);
                        Timber.d("Flora loaded size : "+categoryModels.size());
                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }));

        compositeDisposable.add(viewModel.getHeritageItems()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<List<CategoryModel>>(){

                    @Override
                    public void onNext(List<CategoryModel> categoryModels) {
                        Timber.d("Heritage loaded size : "+categoryModels.size());
                        expandableListAdapter.putSubItems(categoryModels);
                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }));

        compositeDisposable.add(viewModel.getPoachingItems()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<List<CategoryModel>>(){

                    @Override
                    public void onNext(List<CategoryModel> categoryModels) {
                        Timber.d("Poaching loaded size : "+categoryModels.size());
                        expandableListAdapter.putSubItems(categoryModels);
                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }));

        compositeDisposable.add(viewModel.getUnsafeSituationItems()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<List<CategoryModel>>(){

                    @Override
                    public void onNext(List<CategoryModel> categoryModels) {
                        Timber.d("Unsafe loaded size : "+categoryModels.size());
                        expandableListAdapter.putSubItems(categoryModels);
                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }));

        compositeDisposable.add(viewModel.getParkRequestItem()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<List<CategoryModel>>(){

                    @Override
                    public void onNext(List<CategoryModel> categoryModels) {
                        Timber.d("park request loaded size : "+categoryModels.size());
                        expandableListAdapter.putSubItems(categoryModels);
                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                }));


    }

    /**
     * Runs on every emission and replaces the adapter each time; this fragment is passed twice to
     * the adapter and also implements its click listener.
     */
    public void displaySavedObservationList(RealmResults<MessageObservation> observations){
        Timber.d("Fragment displaySavedObservationList");
        EcosystemSavedObservationsAdapter adapter = new EcosystemSavedObservationsAdapter(observations, this,this);
        rvSavedObservation.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvSavedObservation.setHasFixedSize(true);
        // Each new list of observations comes through here; the divider is added once.
        if (rvSavedObservation.getItemDecorationCount() == 0) {
            rvSavedObservation.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        }
        rvSavedObservation.setAdapter(adapter);
    }

    public void unbind(){
        // Disposes every subscription added in bind(); bind() always creates a new
        // CompositeDisposable, so a later bind starts from an empty one.
        compositeDisposable.clear();
    }

    @Override
    public void onObservationChatClick(View view, MessageObservation messageObservation, int position) {
        // Opens the conversation linked to the tapped observation in fragment_container; the
        // isAdded check keeps getActivity non-null.
        if(isAdded()){
            MainActivity.putFragment(getActivity().getSupportFragmentManager(), ConversationFragment.newInstance(messageObservation.getConversation().getId()), R.id.fragment_container);
        }
    }

    /**
     * Asks for confirmation before marking the long-pressed observation as deleted.
     */
    @Override
    public void onLongClick(View view, MessageObservation object, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setMessage("Delete observation ?")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Realm realm = RealmManager.getRealm();
                        // Uses the position captured at long-press time to index the most recent
                        // saved results.
                        MessageObservation current = observationsSaved.get(position);
                        // Realm objects can be changed only inside a transaction, so the flag is
                        // set between begin and commit on the Realm from RealmManager. The row is
                        // flagged, not removed.
                        realm.beginTransaction();
                        current.setDeleted(true);
                        realm.commitTransaction();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The bar is hidden first, so only a matching case below can show it; any id missing from the
     * switch, including -1, leaves it hidden. For example, with category 15 and no photos it stays
     * hidden, and after addPictureInContainer adds one path the size check passes and it appears.
     */
    public void showSendBarIfAllowed(){
        hideSendBar();
        // Category 14 can be sent without a picture; the others need at least one
        switch (categoryIdSelected) {
            case 2 : {
                if(pictureTakenPaths.size() > 0)
                    showSendBar();
            }
            break;
            case 14 : {
                    showSendBar();
            }
            break;
            case 15 : {
                if(pictureTakenPaths.size() > 0)
                    showSendBar();
            }
            break;
            case 16 : {
                if(pictureTakenPaths.size() > 0)
                    showSendBar();
            }
            break;
            case 17 : {
                if(pictureTakenPaths.size() > 0)
                    showSendBar();
            }
            break;
            case 18 : {
                if(pictureTakenPaths.size() > 0)
                    showSendBar();
            }
            break;
        }
    }

    public void showSendBar(){
        sendBar.setVisibility(View.VISIBLE);
    }

    public void hideSendBar(){
        sendBar.setVisibility(View.GONE);
    }

    /**
     * Creates the six headers in a fixed order and maps each to an empty list, so every header has
     * an entry before any category stream emits. Those placeholder lists are immutable and cannot
     * be appended to in place.
     */
    public void initCategoryExpandableList(){

        List<String> listSpeciesDataHeader = new ArrayList<>();
        HashMap<String, List<CategoryModel>> listSpeciesDataChild = new HashMap<>();

        listSpeciesDataHeader.add("Poaching observations");
        listSpeciesDataHeader.add("Unsafe situations");
        listSpeciesDataHeader.add("Park requests");
        listSpeciesDataHeader.add("Fauna sightings");
        listSpeciesDataHeader.add("Flora sightings");
        listSpeciesDataHeader.add("Heritage sightings");

        listSpeciesDataChild.put(listSpeciesDataHeader.get(0), Collections.<CategoryModel>emptyList());
        listSpeciesDataChild.put(listSpeciesDataHeader.get(1), Collections.<CategoryModel>emptyList());
        listSpeciesDataChild.put(listSpeciesDataHeader.get(2), Collections.<CategoryModel>emptyList());
        listSpeciesDataChild.put(listSpeciesDataHeader.get(3), Collections.<CategoryModel>emptyList());
        listSpeciesDataChild.put(listSpeciesDataHeader.get(4), Collections.<CategoryModel>emptyList());
        listSpeciesDataChild.put(listSpeciesDataHeader.get(5), Collections.<CategoryModel>emptyList());

        expandableListAdapter = new EcosystemCategoryExpandableListAdapter(this, listSpeciesDataHeader, listSpeciesDataChild);

    }

    /**
     * Adds one thumbnail for a newly taken photo and records its path.
     */
    public void addPictureInContainer(String photoPath){
        ImageView ivPicture = new ImageView(getActivity()); // Creating an instance for ImageView

        // Converts 80 by 50 dp to pixels for the current display; at a density of 2.0 that gives
        // 160 by 100 px. The end margin below is a raw 8 px.
        int imageViewWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
        int imageViewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageViewWidth,imageViewHeight);
        lp.setMarginEnd(8);
        ivPicture.setLayoutParams(lp);
        // Glide shows a thumbnail at 10% of full size first, then loads the full image into the
        // view.
        Glide.with(getActivity())
                .load(photoPath)
                .thumbnail(0.1f)
                .into(ivPicture);
        // The path is added before the send-bar check, so the size test already counts this photo.
        pictureTakenPaths.add(photoPath);
        picturesContainer.addView(ivPicture);
        showSendBarIfAllowed();
    }

    /**
     * Rebuilds the thumbnail row from the restored paths without adding to the list, so
     * pictureTakenPaths keeps the same entries. All the image views share one LayoutParams
     * instance. The send-bar check is left to the caller, restaureState.
     */
    public void displayPictureTaken(){
        int imageViewWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
        int imageViewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageViewWidth,imageViewHeight);
        lp.setMarginEnd(8);
        for (int i = 0; i < pictureTakenPaths.size(); i++){
            String path = pictureTakenPaths.get(i);
            System.out.println("DRAW PICTURE : "+path);
            ImageView ivPicture = new ImageView(getActivity()); // Creating an instance for ImageView
            ivPicture.setLayoutParams(lp);
            Glide.with(getActivity())
                    .load(path)
                    .thumbnail(0.1f)
                    .into(ivPicture);
            picturesContainer.addView(ivPicture);
        }
    }

    @NonNull
    private EcosystemViewModel getViewModel() {
        // Each call builds a new view model on a new repository.
        return new EcosystemViewModel(new RealmRepository(RealmManager.getRealm()));
    }

    /**
     * Puts the draft into its empty state: no category or ref (-1), quantity 0, blank description,
     * a new photo list, no thumbnails and no send bar. It runs on a fresh start, on cancel and
     * after a successful send.
     */
    public void initializeField(){
        categoryIdSelected = -1;
        categorySelected = getString(R.string.what_seen_heard);
        btSelectCategory.setText(categorySelected);
        refItemSelected = -1;
        btSelectQuantity.setText(getString(R.string.quantity));
        quantitySelected = 0;
        descriptionWritten = "";
        etObservationDescription.setText(descriptionWritten);
        pictureTakenPaths = new ArrayList<>();
        picturesContainer.removeAllViews();
        hideSendBar();
    }

    /**
     * With a saved Bundle, every draft field is read back under the keys used by
     * onSaveInstanceState and the thumbnails are redrawn; without one, the draft is reset. A
     * missing photo list falls back to an empty one. Missing int and long keys read as 0.
     */
    public void restaureState(Bundle savedInstanceState){
        if(savedInstanceState != null){
            pictureTakenPaths = (ArrayList<String>) savedInstanceState.getSerializable("pictureTakenPaths");
            if(pictureTakenPaths == null){
                pictureTakenPaths = new ArrayList<>();
            }
            categorySelected = savedInstanceState.getString("categorySelected");
            descriptionWritten = savedInstanceState.getString("descriptionWritten");
            quantitySelected = savedInstanceState.getInt("quantitySelected");
            categoryIdSelected = savedInstanceState.getInt("categoryIdSelected");
            refItemSelected = savedInstanceState.getLong("refSelected");
            displayPictureTaken();
        }
        else{
            initializeField();
        }

        // Shows the number on the quantity button when the restored or reset quantity is zero or
        // more.
        if(quantitySelected >= 0){
            btSelectQuantity.setText(""+quantitySelected);
        }

        btSelectCategory.setText(categorySelected);
        etObservationDescription.setText(descriptionWritten);
        // Runs after all fields are restored, so the visibility of the bar matches the restored
        // category and photos.
        showSendBarIfAllowed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The description field is otherwise updated only on reset, so the current text is read
        // from the EditText just before saving.
        descriptionWritten = etObservationDescription.getText().toString();
        outState.putSerializable("pictureTakenPaths",pictureTakenPaths);
        outState.putString("categorySelected", categorySelected);
        outState.putInt("quantitySelected", quantitySelected);
        outState.putString("descriptionWritten", descriptionWritten);
        outState.putInt("categoryIdSelected",categoryIdSelected);
        outState.putLong("refSelected",refItemSelected);
    }
}
