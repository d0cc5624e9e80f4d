/*
 * Shows a conversation's members as numbered map annotations and lets the user send them a
 * location request. newInstance stores the conversation id in the arguments, and onCreateView
 * reads it back and waits for the map surface before drawing anything. showMembers subscribes to
 * the member stream from MemberLocationViewModel, adds one annotation per member and centres the
 * map on the first. askLocation looks the conversation up in Realm, joins its member ids and
 * writes the request message in an asynchronous Realm transaction. Subscriptions are held in
 * compositeDisposable and cleared when the view is destroyed.
 */
package com.cc.rangerapp.fstaff.chat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cc.rangerapp.MainActivity;
import com.cc.rangerapp.R;
import com.cc.rangerapp.model.message.Conversation;
import com.cc.rangerapp.model.message.Member;
import com.cc.rangerapp.model.message.Message;
import com.cc.rangerapp.model.message.MessageHelper;
import com.cc.rangerapp.model.repository.local.RealmRepository;
import com.cc.rangerapp.util.MapSurfaceAdapter;
import com.cc.rangerapp.util.RealmManager;
import com.cc.rangerapp.util.ZentatecUtils;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKAnimationSettings;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.map.SKMapViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subscribers.DisposableSubscriber;
import io.realm.Realm;
import io.realm.RealmList;

/**
 * The members of a conversation on the map, where they last were; the button asks them for their
 * location.
 */
public class MemberLocationFragment extends Fragment {

    SKMapViewHolder mapHolder;
    Button btAskMemberLocation;

    /**
     * Returned by ButterKnife.bind in onCreateView, and unbound in onDestroyView.
     */
    private Unbinder unbinder;
    /**
     * Cleared rather than disposed, so the same container can take new subscriptions if the view
     * is created again.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private String conversationId;

    public static MemberLocationFragment newInstance(String conversationId) {
        MemberLocationFragment fragment = new MemberLocationFragment();
        Bundle bundle = new Bundle();
        // This key must match the one onCreateView reads back.
        bundle.putString("conversationId", conversationId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_member_location, container, false);
        unbinder = ButterKnife.bind(this, view);
        conversationId = getArguments().getString("conversationId");
        // The members are drawn once the map surface exists.
        mapHolder.setMapSurfaceListener(new MapSurfaceAdapter() {
            @Override
            public void onSurfaceCreated(SKMapViewHolder skMapViewHolder) {
                showMembers();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing before unbinding stops onNext from adding annotations to a map whose view is
        // already gone.
        compositeDisposable.clear();
        unbinder.unbind();
        super.onDestroyView();
    }

    private void showMembers() {
        final SKMapSurfaceView mapView = mapHolder.getMapSurfaceView();
        // Zoom is set before any annotation is added. The camera moves to the first member only
        // once the list arrives.
        mapView.setZoom(10f);
        MemberLocationViewModel viewModel = new MemberLocationViewModel(new RealmRepository(RealmManager.getRealm()));
        // Results are observed on the main thread because onNext changes the map view.
        compositeDisposable.add(viewModel.getMember(conversationId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<RealmList<Member>>() {
                    @Override
                    public void onNext(RealmList<Member> members) {
                        for (int i = 0; i < members.size(); i++) {
                            Member member = members.get(i);
                            // Annotations are numbered from 1, so the first member gets 1 and the
                            // third gets 3.
                            mapView.addAnnotation(ZentatecUtils.createMemberLocation(getContext(), i + 1,
                                    member.getLatitude(), member.getLongitude(), member.toString(), 0, 0),
                                    SKAnimationSettings.ANIMATION_NONE);
                        }
                        // This guards members.first(), which has no element to return on an empty
                        // list.
                        if (!members.isEmpty()) {
                            mapView.animateToLocation(new SKCoordinate(members.first().getLatitude(), members.first().getLongitude()), 0);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * Sends a location request (type 34) to the conversation's members.
     */
    public void askLocation() {
        Conversation conversation = RealmManager.getRealm().where(Conversation.class).equalTo("id", conversationId).findFirst();
        // With no conversation or no members there is nothing to send, so no message is written
        // and no toast is shown.
        if (conversation == null || conversation.getMembers().isEmpty()) return;
        StringBuilder memberIds = new StringBuilder();
        for (Member member : conversation.getMembers()) {
            // A comma goes before every id except the first, so members 5 and 9 give "5,9".
            if (memberIds.length() > 0) memberIds.append(",");
            memberIds.append(member.getMemberId());
        }
        final String eid = memberIds.toString();
        // The host activity must be MainActivity, or this cast fails. Both eid and location are
        // fixed here, on the calling thread, before the background transaction uses them.
        final double[] location = ((MainActivity) getActivity()).getLocation();
        RealmManager.getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                MessageHelper.createMessage(realm, eid, Message.class.getCanonicalName(), 34, location[1], location[0]);
            }
        });
        // The toast appears as soon as the transaction is queued, before it has committed.
        Toast.makeText(getContext(), R.string.location_request_sent, Toast.LENGTH_SHORT).show();
    }
}
