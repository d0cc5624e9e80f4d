/*
 * Turns local-repository queries into RxJava streams of CategoryModel lists for the ecosystem
 * screens, plus a stream of saved observations. Each stream first drops Realm results that have
 * not finished loading. It then converts every loaded result into a fresh list through one of
 * three static mappers, tagging each item with a fixed integer category code. Because each mapping
 * builds a new plain list, subscribers receive a new snapshot every time the repository re-emits,
 * not the Realm results themselves.
 */
package com.cc.rangerapp.fprotect.ecosystem;

import com.cc.rangerapp.model.ParkMetadata;
import com.cc.rangerapp.model.ParkRequest;
import com.cc.rangerapp.model.Specie;
import com.cc.rangerapp.model.message.MessageObservation;
import com.cc.rangerapp.model.repository.LocalRepository;

import io.reactivex.Flowable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Publisher;

/**
 * Keeps no state beyond the repository, so calls do not affect one another.
 */
class EcosystemViewModel {

    private LocalRepository localRepository;

    EcosystemViewModel(LocalRepository localRepository) {
        this.localRepository = localRepository;
    }

    /**
     * Unlike the other methods, this passes the loaded RealmResults through unchanged, so the
     * subscriber gets live Realm objects.
     */
    Flowable<RealmResults<MessageObservation>> getSavedObservations() {
        return localRepository.getSavedObservations().filter(new Predicate<RealmResults<MessageObservation>>() {
            @Override
            public boolean test(@NonNull RealmResults<MessageObservation> observations) throws Exception {
                // A result that is still loading is dropped here rather than emitted as if it were
                // empty.
                return observations.isLoaded();
            }
        });
    }

    /**
     * Fauna species become items with category code 16; flora uses 17 and heritage 18 below, each
     * through the same mapper.
     */
    Flowable<List<CategoryModel>> getFaunaItems() {
        return localRepository.getSpecies("fauna")
                .filter(new Predicate<RealmResults<Specie>>() {
                    @Override
                    public boolean test(RealmResults<Specie> species) throws Exception {
                        return species.isLoaded();
                    }
                }).flatMap(new Function<RealmResults<Specie>, Publisher<List<CategoryModel>>>() {
                    @Override
                    public Publisher<List<CategoryModel>> apply(RealmResults<Specie> species) throws Exception {
                        // Prints the id of the thread running the mapping to standard output; the
                        // other streams do the same with their own tag.
                        System.out.println("FAUNA FLAT MAP THREAD : " + Thread.currentThread().getId());
                        // Flowable.fromArray with a single List argument emits that whole list as
                        // one item, so this flatMap works as a one-to-one map per repository
                        // emission.
                        return Flowable.fromArray(getSpecieItems(species, 16));
                    }
                });
    }

    Flowable<List<CategoryModel>> getFloraItems() {
        return localRepository.getSpecies("flora")
                .filter(new Predicate<RealmResults<Specie>>() {
                    @Override
                    public boolean test(RealmResults<Specie> species) throws Exception {
                        return species.isLoaded();
                    }
                }).flatMap(new Function<RealmResults<Specie>, Publisher<List<CategoryModel>>>() {
                    @Override
                    public Publisher<List<CategoryModel>> apply(RealmResults<Specie> species) throws Exception {
                        System.out.println("FLORA FLAT MAP THREAD : " + Thread.currentThread().getId());
                        return Flowable.fromArray(getSpecieItems(species, 17));
                    }
                });
    }

    Flowable<List<CategoryModel>> getHeritageItems() {
        return localRepository.getSpecies("heritage")
                .filter(new Predicate<RealmResults<Specie>>() {
                    @Override
                    public boolean test(RealmResults<Specie> species) throws Exception {
                        return species.isLoaded();
                    }
                }).flatMap(new Function<RealmResults<Specie>, Publisher<List<CategoryModel>>>() {
                    @Override
                    public Publisher<List<CategoryModel>> apply(RealmResults<Specie> species) throws Exception {
                        System.out.println("HERITAGE FLAT MAP THREAD : " + Thread.currentThread().getId());
                        return Flowable.fromArray(getSpecieItems(species, 18));
                    }
                });
    }

    Flowable<List<CategoryModel>> getPoachingItems() {
        // The same number, 2, selects the metadata query and becomes the items' category code; the
        // unsafe-situation stream below does the same with 14.
        return localRepository.getParkMetadata(2)
                .filter(new Predicate<RealmResults<ParkMetadata>>() {
                    @Override
                    public boolean test(RealmResults<ParkMetadata> metadata) throws Exception {
                        return metadata.isLoaded();
                    }
                }).flatMap(new Function<RealmResults<ParkMetadata>, Publisher<List<CategoryModel>>>() {
                    @Override
                    public Publisher<List<CategoryModel>> apply(RealmResults<ParkMetadata> metadata) throws Exception {
                        System.out.println("POACHING FLAT MAP THREAD : " + Thread.currentThread().getId());
                        return Flowable.fromArray(getMetaDataItems(metadata, 2));
                    }
                });
    }

    Flowable<List<CategoryModel>> getUnsafeSituationItems() {
        return localRepository.getParkMetadata(14)
                .filter(new Predicate<RealmResults<ParkMetadata>>() {
                    @Override
                    public boolean test(RealmResults<ParkMetadata> metadata) throws Exception {
                        return metadata.isLoaded();
                    }
                }).flatMap(new Function<RealmResults<ParkMetadata>, Publisher<List<CategoryModel>>>() {
                    @Override
                    public Publisher<List<CategoryModel>> apply(RealmResults<ParkMetadata> parkMetadata) throws Exception {
                        System.out.println("UNSAFE FLAT MAP THREAD : " + Thread.currentThread().getId());
                        return Flowable.fromArray(getMetaDataItems(parkMetadata, 14));
                    }
                });
    }

    /**
     * The call inside resolves to the one-argument static mapper, not to this no-argument method
     * of the same name.
     */
    Flowable<List<CategoryModel>> getParkRequestItem() {
        return localRepository.getParkRequests()
                .filter(new Predicate<RealmResults<ParkRequest>>() {
                    @Override
                    public boolean test(RealmResults<ParkRequest> metadata) throws Exception {
                        return metadata.isLoaded();
                    }
                }).flatMap(new Function<RealmResults<ParkRequest>, Publisher<List<CategoryModel>>>() {
                    @Override
                    public Publisher<List<CategoryModel>> apply(RealmResults<ParkRequest> metadata) throws Exception {
                        System.out.println("REQUEST FLAT MAP THREAD : " + Thread.currentThread().getId());
                        return Flowable.fromArray(getParkRequestItem(metadata));
                    }
                });
    }

    /**
     * Builds one CategoryModel per species in query order, with the name as title, the icon's
     * internal path, the given category code and the eppId as ref; an empty result yields an empty
     * list. Every species must have an icon, since getIcon() is dereferenced.
     */
    private static List<CategoryModel> getSpecieItems(RealmResults<Specie> species, int type) {
        List<CategoryModel> specieItems = new ArrayList<>();
        for (int i = 0; i < species.size(); i++) {
            CategoryModel item = new CategoryModel();
            item.setTitle(species.get(i).getName());
            item.setPath(species.get(i).getIcon().getInternalPath());
            item.setCategorie(type);
            item.setRef(species.get(i).getEppId());
            specieItems.add(item);
        }
        return specieItems;
    }

    /**
     * Same shape as getSpecieItems, but the ref is the metadata id rather than an eppId.
     */
    private static List<CategoryModel> getMetaDataItems(RealmResults<ParkMetadata> parkMetadata, int type) {
        List<CategoryModel> metadataItems = new ArrayList<>();
        for (int i = 0; i < parkMetadata.size(); i++) {
            CategoryModel item = new CategoryModel();
            item.setRef(parkMetadata.get(i).getId());
            item.setTitle(parkMetadata.get(i).getName());
            item.setPath(parkMetadata.get(i).getIcon().getInternalPath());
            item.setCategorie(type);
            metadataItems.add(item);
        }
        return metadataItems;
    }

    /**
     * Maps each park request the same way, with requestId as ref and title as title; the category
     * code is always 15 whatever the caller, and the list size is printed before returning.
     */
    private static List<CategoryModel> getParkRequestItem(RealmResults<ParkRequest> parkRequests) {
        List<CategoryModel> metadataItems = new ArrayList<>();
        for (ParkRequest parkRequest : parkRequests) {
            CategoryModel item = new CategoryModel();
            item.setRef(parkRequest.getRequestId());
            item.setTitle(parkRequest.getTitle());
            item.setPath(parkRequest.getIcon().getInternalPath());
            item.setCategorie(15);
            metadataItems.add(item);
        }
        System.out.println("REQUEST ITEM SIZE : " + metadataItems.size());
        return metadataItems;
    }

}
