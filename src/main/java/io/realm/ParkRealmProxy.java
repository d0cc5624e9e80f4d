/*
 * Maps the Park model onto a row of the Realm "Park" table and back. Each instance is a managed
 * proxy: realm$injectObjectContext binds it to a realm, a row and a ParkColumnInfo of column
 * indexes, and from then on every realmGet$/realmSet$ accessor reads or writes that row instead of
 * Java fields, caching a RealmList wrapper for each of the four list columns. The static methods
 * move whole object graphs across that boundary. JSON objects and streams become managed rows, and
 * unmanaged Park graphs are copied or inserted through identity maps that keep a shared or cyclic
 * child to a single row. createDetachedCopy turns a managed row back into plain objects down to a
 * depth limit, and linked Polygon, OpeningTime and WarningTime values are handed to the matching
 * static methods of their own proxy classes.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.cc.rangerapp.model.OpeningTime;
import com.cc.rangerapp.model.Park;
import com.cc.rangerapp.model.WarningTime;
import com.cc.rangerapp.model.geo.Polygon;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed form of Park whose state lives in proxyState and the row it points at, not in the
 * inherited fields. equals and hashCode below compare realm path, table name and row index, so two
 * proxies for the same row are equal even when they are separate Java objects.
 */
public class ParkRealmProxy extends Park
    implements RealmObjectProxy, ParkRealmProxyInterface {

    /**
     * Column index for each of the eight persisted properties, looked up by name in the opened
     * schema. Every accessor passes these indexes to Row or Table, so a stale or wrongly copied
     * index would read or write the wrong column.
     */
    static final class ParkColumnInfo extends ColumnInfo {
        long parkIdIndex;
        long parkIdEppIndex;
        long restrictedIndex;
        long parkLimitsIndex;
        long restrictedAreaIndex;
        long accommodationAreaIndex;
        long openingTimesIndex;
        long warningTimesIndex;

        ParkColumnInfo(OsSchemaInfo schemaInfo) {
            // The capacity of 8 matches the eight addColumnDetails calls that follow; adding a
            // property means raising it and adding a lookup.
            super(8);
            // The lookup key "Park" must agree with getSimpleClassName and with the name given to
            // the builder in createExpectedObjectSchemaInfo, or the object schema would not be
            // found.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Park");
            this.parkIdIndex = addColumnDetails("parkId", objectSchemaInfo);
            this.parkIdEppIndex = addColumnDetails("parkIdEpp", objectSchemaInfo);
            this.restrictedIndex = addColumnDetails("restricted", objectSchemaInfo);
            this.parkLimitsIndex = addColumnDetails("parkLimits", objectSchemaInfo);
            this.restrictedAreaIndex = addColumnDetails("restrictedArea", objectSchemaInfo);
            this.accommodationAreaIndex = addColumnDetails("accommodationArea", objectSchemaInfo);
            this.openingTimesIndex = addColumnDetails("openingTimes", objectSchemaInfo);
            this.warningTimesIndex = addColumnDetails("warningTimes", objectSchemaInfo);
        }

        /**
         * Used by copy(boolean): the base constructor takes over the base state and the mutability
         * flag, and copy(src, this) then fills in the eight index fields, which the base class
         * does not know about.
         */
        ParkColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new ParkColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final ParkColumnInfo src = (ParkColumnInfo) rawSrc;
            final ParkColumnInfo dst = (ParkColumnInfo) rawDst;
            dst.parkIdIndex = src.parkIdIndex;
            dst.parkIdEppIndex = src.parkIdEppIndex;
            dst.restrictedIndex = src.restrictedIndex;
            dst.parkLimitsIndex = src.parkLimitsIndex;
            dst.restrictedAreaIndex = src.restrictedAreaIndex;
            dst.accommodationAreaIndex = src.accommodationAreaIndex;
            dst.openingTimesIndex = src.openingTimesIndex;
            dst.warningTimesIndex = src.warningTimesIndex;
        }
    }

    /**
     * Built once when the class loads and shared by every caller of getExpectedObjectSchemaInfo.
     * The initializer runs before the static block below, which is fine because building the
     * schema does not read FIELD_NAMES.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    private static final List<String> FIELD_NAMES;
    static {
        // The names are kept in the same order as the schema builder and the ColumnInfo lookups.
        // Wrapping the list as unmodifiable lets getFieldNames hand out this single instance
        // without callers being able to change it.
        List<String> fieldNames = new ArrayList<String>(8);
        fieldNames.add("parkId");
        fieldNames.add("parkIdEpp");
        fieldNames.add("restricted");
        fieldNames.add("parkLimits");
        fieldNames.add("restrictedArea");
        fieldNames.add("accommodationArea");
        fieldNames.add("openingTimes");
        fieldNames.add("warningTimes");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Both stay null until realm$injectObjectContext runs; every accessor dereferences them
     * without a null check.
     */
    private ParkColumnInfo columnInfo;
    private ProxyState<Park> proxyState;
    /**
     * Lazily built live wrappers for the four list columns, reused by the getters for the life of
     * this proxy. warningTimes has no such field, because its getter builds a fresh object on each
     * call.
     */
    private RealmList<Polygon> parkLimitsRealmList;
    private RealmList<Polygon> restrictedAreaRealmList;
    private RealmList<Polygon> accommodationAreaRealmList;
    private RealmList<OpeningTime> openingTimesRealmList;

    /**
     * The body dereferences proxyState, so it depends on realm$injectObjectContext having already
     * run by the time it executes. Marking construction finished switches every setter from the
     * default-value branch to the normal write path.
     */
    ParkRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        if (proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        columnInfo = (ParkColumnInfo) context.getColumnInfo();
        proxyState = new ProxyState<Park>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    public int realmGet$parkId() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.parkIdIndex);
    }

    public void realmSet$parkId(int value) {
        // While the object is still under construction, a value is written only when
        // acceptDefaultValue is set. It then goes through the table with the trailing default flag
        // true and skips the validity check. Otherwise it is dropped and the row keeps what it
        // already holds. After construction the write goes straight to the row.
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.parkIdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.parkIdIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$parkIdEpp() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.parkIdEppIndex);
    }

    /**
     * Same construction-time and normal write rules as realmSet$parkId, applied to the parkIdEpp
     * column.
     */
    public void realmSet$parkIdEpp(int value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.parkIdEppIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.parkIdEppIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$restricted() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.restrictedIndex);
    }

    /**
     * Same two-branch rule as the integer setters: under construction the value is written with
     * the default flag only when defaults are accepted, otherwise it goes straight to the row
     * after the validity check.
     */
    public void realmSet$restricted(boolean value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.restrictedIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.restrictedIndex, value);
    }

    @SuppressWarnings("cast")
    public RealmList<Polygon> realmGet$parkLimits() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (parkLimitsRealmList != null) {
            return parkLimitsRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.parkLimitsIndex);
            parkLimitsRealmList = new RealmList<Polygon>(Polygon.class, osList, proxyState.getRealm$realm());
            return parkLimitsRealmList;
        }
    }

    /**
     * Under construction the call is ignored when defaults are rejected or when "parkLimits" is in
     * the exclude list, which is how JSON import keeps defaults from being written for a field it
     * fills itself. An unmanaged input list is rebuilt with each unmanaged element copied into the
     * realm through copyToRealm, while managed and null elements are kept as they are. The
     * construction branch has no return, so it falls through to the same write code as a normal
     * call. Outside construction no copying happens, so every element must already be a managed
     * object that passes checkValidObject.
     */
    public void realmSet$parkLimits(RealmList<Polygon> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("parkLimits")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<Polygon> original = value;
                value = new RealmList<Polygon>();
                for (Polygon item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm((Polygon) item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.parkLimitsIndex);
        int objects;
        // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input elements
        // are already in the list.
        if (value != null && value.size() == osList.size()) {
            // With equal sizes each slot is overwritten in place. For example, a stored list [A,
            // B] set to [B, A] becomes setRow(0, B) and setRow(1, A), and neither object is
            // dropped even though both are already in the list.
            objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                // The cast to RealmObjectProxy assumes the element is a managed proxy; its row
                // index is what the list column stores.
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // removeAll runs before the null check, so a null value leaves the column as an empty
            // list instead of failing. With different sizes, for example stored [A, B] and new
            // [C], the list is emptied and C is appended.
            osList.removeAll();
            if (value == null) {
                return;
            }
            objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    @SuppressWarnings("cast")
    public RealmList<Polygon> realmGet$restrictedArea() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (restrictedAreaRealmList != null) {
            return restrictedAreaRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.restrictedAreaIndex);
            restrictedAreaRealmList = new RealmList<Polygon>(Polygon.class, osList, proxyState.getRealm$realm());
            return restrictedAreaRealmList;
        }
    }

    /**
     * Same construction-time filtering, copying of unmanaged elements and in-place or rebuild
     * write as realmSet$parkLimits, keyed on "restrictedArea".
     */
    public void realmSet$restrictedArea(RealmList<Polygon> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("restrictedArea")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<Polygon> original = value;
                value = new RealmList<Polygon>();
                for (Polygon item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm((Polygon) item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.restrictedAreaIndex);
        int objects;
        // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input elements
        // are already in the list.
        if (value != null && value.size() == osList.size()) {
            // Equal lengths: overwrite each slot in place, so elements already in the stored list
            // are not lost.
            objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // Different lengths or null: empty the list first, then append the new elements in
            // order; null ends here with an empty list.
            osList.removeAll();
            if (value == null) {
                return;
            }
            objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    @SuppressWarnings("cast")
    public RealmList<Polygon> realmGet$accommodationArea() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (accommodationAreaRealmList != null) {
            return accommodationAreaRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.accommodationAreaIndex);
            accommodationAreaRealmList = new RealmList<Polygon>(Polygon.class, osList, proxyState.getRealm$realm());
            return accommodationAreaRealmList;
        }
    }

    /**
     * Same rules as realmSet$parkLimits, checked against "accommodationArea" in the exclude list.
     */
    public void realmSet$accommodationArea(RealmList<Polygon> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("accommodationArea")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<Polygon> original = value;
                value = new RealmList<Polygon>();
                for (Polygon item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm((Polygon) item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.accommodationAreaIndex);
        int objects;
        // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input elements
        // are already in the list.
        if (value != null && value.size() == osList.size()) {
            // Equal lengths: slot-by-slot setRow, no clearing.
            objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // Different lengths or null: removeAll, then addRow for each element, or stop after
            // the clear when value is null.
            osList.removeAll();
            if (value == null) {
                return;
            }
            objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    @SuppressWarnings("cast")
    public RealmList<OpeningTime> realmGet$openingTimes() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (openingTimesRealmList != null) {
            return openingTimesRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.openingTimesIndex);
            openingTimesRealmList = new RealmList<OpeningTime>(OpeningTime.class, osList, proxyState.getRealm$realm());
            return openingTimesRealmList;
        }
    }

    /**
     * Same construction-time and normal rules as the Polygon list setters, with unmanaged
     * OpeningTime elements copied into the realm during construction.
     */
    public void realmSet$openingTimes(RealmList<OpeningTime> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("openingTimes")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<OpeningTime> original = value;
                value = new RealmList<OpeningTime>();
                for (OpeningTime item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm((OpeningTime) item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.openingTimesIndex);
        int objects;
        // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input elements
        // are already in the list.
        if (value != null && value.size() == osList.size()) {
            // Equal lengths: overwrite each position directly so no element is removed before
            // being set again.
            objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // Different lengths or null: clear and append; a null value ends with an empty list.
            osList.removeAll();
            if (value == null) {
                return;
            }
            objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    @SuppressWarnings("cast")
    public WarningTime realmGet$warningTimes() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.warningTimesIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(WarningTime.class, proxyState.getRow$realm().getLink(columnInfo.warningTimesIndex), false, Collections.<String>emptyList());
    }

    /**
     * Under construction, an unmanaged value is first copied into the realm with copyToRealm, then
     * the link is set with the default flag or nullified, and the method returns before the normal
     * path. Outside construction the value must already be managed and pass checkValidObject; null
     * clears the link.
     */
    public void realmSet$warningTimes(WarningTime value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("warningTimes")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }

            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.warningTimesIndex);
            } else {
                proxyState.checkValidObject(value);
                row.getTable().setLink(columnInfo.warningTimesIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.warningTimesIndex);
        } else {
            proxyState.checkValidObject(value);
            proxyState.getRow$realm().setLink(columnInfo.warningTimesIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The arguments are the class name, eight persisted properties and no computed ones. The
        // three primitive columns come first, then five link columns whose targets are named by
        // class-name strings, which must match the schema names of those classes.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Park", 8, 0);
        builder.addPersistedProperty("parkId", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("parkIdEpp", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("restricted", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedLinkProperty("parkLimits", RealmFieldType.LIST, "Polygon");
        builder.addPersistedLinkProperty("restrictedArea", RealmFieldType.LIST, "Polygon");
        builder.addPersistedLinkProperty("accommodationArea", RealmFieldType.LIST, "Polygon");
        builder.addPersistedLinkProperty("openingTimes", RealmFieldType.LIST, "OpeningTime");
        builder.addPersistedLinkProperty("warningTimes", RealmFieldType.OBJECT, "WarningTime");
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        // Returns the shared instance built at class load; every call yields the same object.
        return expectedObjectSchemaInfo;
    }

    public static ParkColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        // A new ColumnInfo is built for each schema passed in, because column indexes come from
        // the opened file, not from this class.
        return new ParkColumnInfo(schemaInfo);
    }

    public static String getSimpleClassName() {
        return "Park";
    }

    public static List<String> getFieldNames() {
        // Returns the shared unmodifiable list; callers cannot add to or reorder it.
        return FIELD_NAMES;
    }

    @SuppressWarnings("cast")
    public static Park createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Each of the five link fields present in the JSON is excluded, so the new object does not
        // get a default value for a field the JSON is about to set. The capacity of 5 matches
        // those five fields. For example, JSON holding only "parkLimits" and "parkId" yields the
        // exclude list [parkLimits].
        final List<String> excludeFields = new ArrayList<String>(5);
        if (json.has("parkLimits")) {
            excludeFields.add("parkLimits");
        }
        if (json.has("restrictedArea")) {
            excludeFields.add("restrictedArea");
        }
        if (json.has("accommodationArea")) {
            excludeFields.add("accommodationArea");
        }
        if (json.has("openingTimes")) {
            excludeFields.add("openingTimes");
        }
        if (json.has("warningTimes")) {
            excludeFields.add("warningTimes");
        }
        // The true argument accepts default values for fields not in the exclude list. The update
        // flag is not used for the Park row itself and is only passed on to the child proxies.
        Park obj = realm.createObjectInternal(Park.class, true, excludeFields);

        final ParkRealmProxyInterface objProxy = (ParkRealmProxyInterface) obj;
        if (json.has("parkId")) {
            // An explicit JSON null for a primitive field throws, while a missing key leaves the
            // value the new object already has.
            if (json.isNull("parkId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'parkId' to null.");
            } else {
                objProxy.realmSet$parkId((int) json.getInt("parkId"));
            }
        }
        if (json.has("parkIdEpp")) {
            if (json.isNull("parkIdEpp")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'parkIdEpp' to null.");
            } else {
                objProxy.realmSet$parkIdEpp((int) json.getInt("parkIdEpp"));
            }
        }
        if (json.has("restricted")) {
            if (json.isNull("restricted")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'restricted' to null.");
            } else {
                objProxy.realmSet$restricted((boolean) json.getBoolean("restricted"));
            }
        }
        if (json.has("parkLimits")) {
            if (json.isNull("parkLimits")) {
                objProxy.realmSet$parkLimits(null);
            } else {
                // The list is cleared first and then one child is created or updated per array
                // element, so the result holds exactly the array's items in order. A JSON null
                // sets the list to null instead, which the setter turns into an empty list; a
                // value that is not an array makes getJSONArray throw JSONException.
                objProxy.realmGet$parkLimits().clear();
                JSONArray array = json.getJSONArray("parkLimits");
                for (int i = 0; i < array.length(); i++) {
                    Polygon item = PolygonRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$parkLimits().add(item);
                }
            }
        }
        if (json.has("restrictedArea")) {
            if (json.isNull("restrictedArea")) {
                objProxy.realmSet$restrictedArea(null);
            } else {
                // Same clear-then-append handling as parkLimits, for the restrictedArea array.
                objProxy.realmGet$restrictedArea().clear();
                JSONArray array = json.getJSONArray("restrictedArea");
                for (int i = 0; i < array.length(); i++) {
                    Polygon item = PolygonRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$restrictedArea().add(item);
                }
            }
        }
        if (json.has("accommodationArea")) {
            if (json.isNull("accommodationArea")) {
                objProxy.realmSet$accommodationArea(null);
            } else {
                // Same clear-then-append handling, for the accommodationArea array.
                objProxy.realmGet$accommodationArea().clear();
                JSONArray array = json.getJSONArray("accommodationArea");
                for (int i = 0; i < array.length(); i++) {
                    Polygon item = PolygonRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$accommodationArea().add(item);
                }
            }
        }
        if (json.has("openingTimes")) {
            if (json.isNull("openingTimes")) {
                objProxy.realmSet$openingTimes(null);
            } else {
                // Same clear-then-append handling, with elements built by the OpeningTime proxy.
                objProxy.realmGet$openingTimes().clear();
                JSONArray array = json.getJSONArray("openingTimes");
                for (int i = 0; i < array.length(); i++) {
                    OpeningTime item = OpeningTimeRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$openingTimes().add(item);
                }
            }
        }
        if (json.has("warningTimes")) {
            if (json.isNull("warningTimes")) {
                objProxy.realmSet$warningTimes(null);
            } else {
                // A nested object is turned into a managed WarningTime by its own proxy and then
                // linked; a non-object value makes getJSONObject throw JSONException.
                WarningTime warningTimesObj = WarningTimeRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("warningTimes"), update);
                objProxy.realmSet$warningTimes(warningTimesObj);
            }
        }
        return obj;
    }

    @SuppressWarnings("cast")
    @TargetApi(11)
    public static Park createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        Park obj = new Park();
        final ParkRealmProxyInterface objProxy = (ParkRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("parkId")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before throwing, which leaves the reader just
                    // past the bad value.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'parkId' to null.");
                } else {
                    objProxy.realmSet$parkId((int) reader.nextInt());
                }
            } else if (name.equals("parkIdEpp")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'parkIdEpp' to null.");
                } else {
                    objProxy.realmSet$parkIdEpp((int) reader.nextInt());
                }
            } else if (name.equals("restricted")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'restricted' to null.");
                } else {
                    objProxy.realmSet$restricted((boolean) reader.nextBoolean());
                }
            } else if (name.equals("parkLimits")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$parkLimits(null);
                } else {
                    // A fresh list is set first so the appends below have a list to add to; the
                    // loop reads one child object per array element until the array ends.
                    objProxy.realmSet$parkLimits(new RealmList<Polygon>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        Polygon item = PolygonRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$parkLimits().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("restrictedArea")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$restrictedArea(null);
                } else {
                    // Same fresh-list-then-append pattern for restrictedArea.
                    objProxy.realmSet$restrictedArea(new RealmList<Polygon>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        Polygon item = PolygonRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$restrictedArea().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("accommodationArea")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$accommodationArea(null);
                } else {
                    // Same fresh-list-then-append pattern for accommodationArea.
                    objProxy.realmSet$accommodationArea(new RealmList<Polygon>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        Polygon item = PolygonRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$accommodationArea().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("openingTimes")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$openingTimes(null);
                } else {
                    // Same pattern, reading OpeningTime elements through their own proxy.
                    objProxy.realmSet$openingTimes(new RealmList<OpeningTime>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        OpeningTime item = OpeningTimeRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$openingTimes().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("warningTimes")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$warningTimes(null);
                } else {
                    // The nested object is read by the WarningTime proxy and linked to the
                    // unmanaged Park.
                    WarningTime warningTimesObj = WarningTimeRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$warningTimes(warningTimesObj);
                }
            } else {
                // Unrecognised keys are skipped whole, including nested objects and arrays, so
                // extra JSON fields are ignored.
                reader.skipValue();
            }
        }
        reader.endObject();
        // The one write of the Park itself: the whole unmanaged graph built above is copied into
        // the realm and the managed result is returned.
        return realm.copyToRealm(obj);
    }

    /**
     * A managed object from a realm on another thread is rejected. One that already belongs to a
     * realm with the same path is returned unchanged. Anything else, including a managed object
     * from a different realm file, is looked up in the cache and otherwise copied, so an object
     * met twice in one copy yields one row.
     */
    public static Park copyOrUpdate(Realm realm, Park object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = cachedRealmObject.realmGet$proxyState().getRealm$realm();
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Park) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * The new object is put into the cache before any child is copied, so a child that links back
     * to this Park finds the copy instead of recursing forever. The three primitive values are
     * copied first, then each list and the single link.
     */
    public static Park copy(Realm realm, Park newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Park) cachedRealmObject;
        } else {
            // rejecting default values to avoid creating unexpected objects from RealmModel/RealmList fields.
            Park realmObject = realm.createObjectInternal(Park.class, false, Collections.<String>emptyList());
            cache.put(newObject, (RealmObjectProxy) realmObject);

            final ParkRealmProxyInterface realmObjectSource = (ParkRealmProxyInterface) newObject;
            final ParkRealmProxyInterface realmObjectCopy = (ParkRealmProxyInterface) realmObject;

            realmObjectCopy.realmSet$parkId(realmObjectSource.realmGet$parkId());
            realmObjectCopy.realmSet$parkIdEpp(realmObjectSource.realmGet$parkIdEpp());
            realmObjectCopy.realmSet$restricted(realmObjectSource.realmGet$restricted());

            RealmList<Polygon> parkLimitsList = realmObjectSource.realmGet$parkLimits();
            if (parkLimitsList != null) {
                RealmList<Polygon> parkLimitsRealmList = realmObjectCopy.realmGet$parkLimits();
                // The target list is emptied before filling, so the copy holds exactly the source
                // elements in source order.
                parkLimitsRealmList.clear();
                for (int i = 0; i < parkLimitsList.size(); i++) {
                    Polygon parkLimitsItem = parkLimitsList.get(i);
                    // Children already copied earlier in this operation are reused from the cache;
                    // the rest go through PolygonRealmProxy.copyOrUpdate with the same cache and
                    // update flag.
                    Polygon cacheparkLimits = (Polygon) cache.get(parkLimitsItem);
                    if (cacheparkLimits != null) {
                        parkLimitsRealmList.add(cacheparkLimits);
                    } else {
                        parkLimitsRealmList.add(PolygonRealmProxy.copyOrUpdate(realm, parkLimitsItem, update, cache));
                    }
                }
            }

            RealmList<Polygon> restrictedAreaList = realmObjectSource.realmGet$restrictedArea();
            if (restrictedAreaList != null) {
                RealmList<Polygon> restrictedAreaRealmList = realmObjectCopy.realmGet$restrictedArea();
                // Same clear, reuse-from-cache or copy pattern for restrictedArea.
                restrictedAreaRealmList.clear();
                for (int i = 0; i < restrictedAreaList.size(); i++) {
                    Polygon restrictedAreaItem = restrictedAreaList.get(i);
                    Polygon cacherestrictedArea = (Polygon) cache.get(restrictedAreaItem);
                    if (cacherestrictedArea != null) {
                        restrictedAreaRealmList.add(cacherestrictedArea);
                    } else {
                        restrictedAreaRealmList.add(PolygonRealmProxy.copyOrUpdate(realm, restrictedAreaItem, update, cache));
                    }
                }
            }

            RealmList<Polygon> accommodationAreaList = realmObjectSource.realmGet$accommodationArea();
            if (accommodationAreaList != null) {
                RealmList<Polygon> accommodationAreaRealmList = realmObjectCopy.realmGet$accommodationArea();
                // Same clear, reuse-from-cache or copy pattern for accommodationArea.
                accommodationAreaRealmList.clear();
                for (int i = 0; i < accommodationAreaList.size(); i++) {
                    Polygon accommodationAreaItem = accommodationAreaList.get(i);
                    Polygon cacheaccommodationArea = (Polygon) cache.get(accommodationAreaItem);
                    if (cacheaccommodationArea != null) {
                        accommodationAreaRealmList.add(cacheaccommodationArea);
                    } else {
                        accommodationAreaRealmList.add(PolygonRealmProxy.copyOrUpdate(realm, accommodationAreaItem, update, cache));
                    }
                }
            }

            RealmList<OpeningTime> openingTimesList = realmObjectSource.realmGet$openingTimes();
            if (openingTimesList != null) {
                RealmList<OpeningTime> openingTimesRealmList = realmObjectCopy.realmGet$openingTimes();
                // Same clear, reuse-from-cache or copy pattern, with OpeningTime children.
                openingTimesRealmList.clear();
                for (int i = 0; i < openingTimesList.size(); i++) {
                    OpeningTime openingTimesItem = openingTimesList.get(i);
                    OpeningTime cacheopeningTimes = (OpeningTime) cache.get(openingTimesItem);
                    if (cacheopeningTimes != null) {
                        openingTimesRealmList.add(cacheopeningTimes);
                    } else {
                        openingTimesRealmList.add(OpeningTimeRealmProxy.copyOrUpdate(realm, openingTimesItem, update, cache));
                    }
                }
            }

            WarningTime warningTimesObj = realmObjectSource.realmGet$warningTimes();
            // A null source link is written as null; otherwise the cached copy or a fresh copy of
            // the WarningTime is linked.
            if (warningTimesObj == null) {
                realmObjectCopy.realmSet$warningTimes(null);
            } else {
                WarningTime cachewarningTimes = (WarningTime) cache.get(warningTimesObj);
                if (cachewarningTimes != null) {
                    realmObjectCopy.realmSet$warningTimes(cachewarningTimes);
                } else {
                    realmObjectCopy.realmSet$warningTimes(WarningTimeRealmProxy.copyOrUpdate(realm, warningTimesObj, update, cache));
                }
            }

            return realmObject;
        }
    }

    public static long insert(Realm realm, Park object, Map<RealmModel,Long> cache) {
        // An object already managed by a realm with the same path is not written again; its
        // existing row index is returned, and unlike the iterator version below it is not added to
        // the cache.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Park.class);
        // Writing through the raw table pointer with the static native setters avoids building a
        // Row object for every field; the trailing false marks these as ordinary writes, not
        // defaults.
        long tableNativePtr = table.getNativePtr();
        ParkColumnInfo columnInfo = (ParkColumnInfo) realm.getSchema().getColumnInfo(Park.class);
        long rowIndex = OsObject.createRow(table);
        // The row is cached before children are handled, so a child graph that refers back to this
        // Park reuses this row index instead of inserting it again.
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.parkIdIndex, rowIndex, ((ParkRealmProxyInterface)object).realmGet$parkId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.parkIdEppIndex, rowIndex, ((ParkRealmProxyInterface)object).realmGet$parkIdEpp(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.restrictedIndex, rowIndex, ((ParkRealmProxyInterface)object).realmGet$restricted(), false);

        RealmList<Polygon> parkLimitsList = ((ParkRealmProxyInterface) object).realmGet$parkLimits();
        if (parkLimitsList != null) {
            // The new row starts with empty lists, so elements are only appended; each one is
            // taken from the cache or inserted by its own proxy first.
            OsList parkLimitsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.parkLimitsIndex);
            for (Polygon parkLimitsItem : parkLimitsList) {
                Long cacheItemIndexparkLimits = cache.get(parkLimitsItem);
                if (cacheItemIndexparkLimits == null) {
                    cacheItemIndexparkLimits = PolygonRealmProxy.insert(realm, parkLimitsItem, cache);
                }
                parkLimitsOsList.addRow(cacheItemIndexparkLimits);
            }
        }

        RealmList<Polygon> restrictedAreaList = ((ParkRealmProxyInterface) object).realmGet$restrictedArea();
        if (restrictedAreaList != null) {
            // Same append-only fill for restrictedArea on the fresh row.
            OsList restrictedAreaOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.restrictedAreaIndex);
            for (Polygon restrictedAreaItem : restrictedAreaList) {
                Long cacheItemIndexrestrictedArea = cache.get(restrictedAreaItem);
                if (cacheItemIndexrestrictedArea == null) {
                    cacheItemIndexrestrictedArea = PolygonRealmProxy.insert(realm, restrictedAreaItem, cache);
                }
                restrictedAreaOsList.addRow(cacheItemIndexrestrictedArea);
            }
        }

        RealmList<Polygon> accommodationAreaList = ((ParkRealmProxyInterface) object).realmGet$accommodationArea();
        if (accommodationAreaList != null) {
            // Same append-only fill for accommodationArea.
            OsList accommodationAreaOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.accommodationAreaIndex);
            for (Polygon accommodationAreaItem : accommodationAreaList) {
                Long cacheItemIndexaccommodationArea = cache.get(accommodationAreaItem);
                if (cacheItemIndexaccommodationArea == null) {
                    cacheItemIndexaccommodationArea = PolygonRealmProxy.insert(realm, accommodationAreaItem, cache);
                }
                accommodationAreaOsList.addRow(cacheItemIndexaccommodationArea);
            }
        }

        RealmList<OpeningTime> openingTimesList = ((ParkRealmProxyInterface) object).realmGet$openingTimes();
        if (openingTimesList != null) {
            // Same append-only fill, inserting OpeningTime children through their proxy.
            OsList openingTimesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.openingTimesIndex);
            for (OpeningTime openingTimesItem : openingTimesList) {
                Long cacheItemIndexopeningTimes = cache.get(openingTimesItem);
                if (cacheItemIndexopeningTimes == null) {
                    cacheItemIndexopeningTimes = OpeningTimeRealmProxy.insert(realm, openingTimesItem, cache);
                }
                openingTimesOsList.addRow(cacheItemIndexopeningTimes);
            }
        }

        WarningTime warningTimesObj = ((ParkRealmProxyInterface) object).realmGet$warningTimes();
        // A null warningTimes is left unset on the new row; otherwise the cached or newly inserted
        // row index is linked.
        if (warningTimesObj != null) {
            Long cachewarningTimes = cache.get(warningTimesObj);
            if (cachewarningTimes == null) {
                cachewarningTimes = WarningTimeRealmProxy.insert(realm, warningTimesObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.warningTimesIndex, rowIndex, cachewarningTimes, false);
        }
        return rowIndex;
    }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        // The table, pointer and column info are looked up once for the whole batch. Objects
        // already in the cache are skipped, so a Park that appears twice in the iterator, or was
        // inserted as a child earlier, is written only once.
        Table table = realm.getTable(Park.class);
        long tableNativePtr = table.getNativePtr();
        ParkColumnInfo columnInfo = (ParkColumnInfo) realm.getSchema().getColumnInfo(Park.class);
        Park object = null;
        while (objects.hasNext()) {
            object = (Park) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // Objects already managed by this realm are cached with their own row index so
                    // later links to them resolve, and they get no new row.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                // From here each new object follows the same steps as the single-object insert:
                // create and cache the row, write the primitives, append list elements and link
                // warningTimes.
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.parkIdIndex, rowIndex, ((ParkRealmProxyInterface)object).realmGet$parkId(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.parkIdEppIndex, rowIndex, ((ParkRealmProxyInterface)object).realmGet$parkIdEpp(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.restrictedIndex, rowIndex, ((ParkRealmProxyInterface)object).realmGet$restricted(), false);

                RealmList<Polygon> parkLimitsList = ((ParkRealmProxyInterface) object).realmGet$parkLimits();
                if (parkLimitsList != null) {
                    OsList parkLimitsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.parkLimitsIndex);
                    for (Polygon parkLimitsItem : parkLimitsList) {
                        Long cacheItemIndexparkLimits = cache.get(parkLimitsItem);
                        if (cacheItemIndexparkLimits == null) {
                            cacheItemIndexparkLimits = PolygonRealmProxy.insert(realm, parkLimitsItem, cache);
                        }
                        parkLimitsOsList.addRow(cacheItemIndexparkLimits);
                    }
                }

                RealmList<Polygon> restrictedAreaList = ((ParkRealmProxyInterface) object).realmGet$restrictedArea();
                if (restrictedAreaList != null) {
                    OsList restrictedAreaOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.restrictedAreaIndex);
                    for (Polygon restrictedAreaItem : restrictedAreaList) {
                        Long cacheItemIndexrestrictedArea = cache.get(restrictedAreaItem);
                        if (cacheItemIndexrestrictedArea == null) {
                            cacheItemIndexrestrictedArea = PolygonRealmProxy.insert(realm, restrictedAreaItem, cache);
                        }
                        restrictedAreaOsList.addRow(cacheItemIndexrestrictedArea);
                    }
                }

                RealmList<Polygon> accommodationAreaList = ((ParkRealmProxyInterface) object).realmGet$accommodationArea();
                if (accommodationAreaList != null) {
                    OsList accommodationAreaOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.accommodationAreaIndex);
                    for (Polygon accommodationAreaItem : accommodationAreaList) {
                        Long cacheItemIndexaccommodationArea = cache.get(accommodationAreaItem);
                        if (cacheItemIndexaccommodationArea == null) {
                            cacheItemIndexaccommodationArea = PolygonRealmProxy.insert(realm, accommodationAreaItem, cache);
                        }
                        accommodationAreaOsList.addRow(cacheItemIndexaccommodationArea);
                    }
                }

                RealmList<OpeningTime> openingTimesList = ((ParkRealmProxyInterface) object).realmGet$openingTimes();
                if (openingTimesList != null) {
                    OsList openingTimesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.openingTimesIndex);
                    for (OpeningTime openingTimesItem : openingTimesList) {
                        Long cacheItemIndexopeningTimes = cache.get(openingTimesItem);
                        if (cacheItemIndexopeningTimes == null) {
                            cacheItemIndexopeningTimes = OpeningTimeRealmProxy.insert(realm, openingTimesItem, cache);
                        }
                        openingTimesOsList.addRow(cacheItemIndexopeningTimes);
                    }
                }

                WarningTime warningTimesObj = ((ParkRealmProxyInterface) object).realmGet$warningTimes();
                if (warningTimesObj != null) {
                    Long cachewarningTimes = cache.get(warningTimesObj);
                    if (cachewarningTimes == null) {
                        cachewarningTimes = WarningTimeRealmProxy.insert(realm, warningTimesObj, cache);
                    }
                    // This link is written through the Table instance rather than the static
                    // native setter used in the single-object insert.
                    table.setLink(columnInfo.warningTimesIndex, rowIndex, cachewarningTimes, false);
                }
            }
        }
    }

    public static long insertOrUpdate(Realm realm, Park object, Map<RealmModel,Long> cache) {
        // No existing row is looked up here: any unmanaged Park gets a new row exactly as in
        // insert. The differences are that children go through insertOrUpdate, lists are written
        // with the replace logic below, and a null warningTimes is explicitly nullified.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Park.class);
        long tableNativePtr = table.getNativePtr();
        ParkColumnInfo columnInfo = (ParkColumnInfo) realm.getSchema().getColumnInfo(Park.class);
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.parkIdIndex, rowIndex, ((ParkRealmProxyInterface)object).realmGet$parkId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.parkIdEppIndex, rowIndex, ((ParkRealmProxyInterface)object).realmGet$parkIdEpp(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.restrictedIndex, rowIndex, ((ParkRealmProxyInterface)object).realmGet$restricted(), false);

        // On a freshly created row the OsList is empty, so the in-place branch runs only for an
        // empty source list and loops zero times. A source list of 3 items takes the else branch:
        // removeAll on the empty list, then three appends.
        OsList parkLimitsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.parkLimitsIndex);
        RealmList<Polygon> parkLimitsList = ((ParkRealmProxyInterface) object).realmGet$parkLimits();
        if (parkLimitsList != null && parkLimitsList.size() == parkLimitsOsList.size()) {
            int objects = parkLimitsList.size();
            for (int i = 0; i < objects; i++) {
                Polygon parkLimitsItem = parkLimitsList.get(i);
                Long cacheItemIndexparkLimits = cache.get(parkLimitsItem);
                if (cacheItemIndexparkLimits == null) {
                    cacheItemIndexparkLimits = PolygonRealmProxy.insertOrUpdate(realm, parkLimitsItem, cache);
                }
                parkLimitsOsList.setRow(i, cacheItemIndexparkLimits);
            }
        } else {
            parkLimitsOsList.removeAll();
            if (parkLimitsList != null) {
                for (Polygon parkLimitsItem : parkLimitsList) {
                    Long cacheItemIndexparkLimits = cache.get(parkLimitsItem);
                    if (cacheItemIndexparkLimits == null) {
                        cacheItemIndexparkLimits = PolygonRealmProxy.insertOrUpdate(realm, parkLimitsItem, cache);
                    }
                    parkLimitsOsList.addRow(cacheItemIndexparkLimits);
                }
            }
        }

        // Same size check and replace-or-rebuild logic for restrictedArea.
        OsList restrictedAreaOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.restrictedAreaIndex);
        RealmList<Polygon> restrictedAreaList = ((ParkRealmProxyInterface) object).realmGet$restrictedArea();
        if (restrictedAreaList != null && restrictedAreaList.size() == restrictedAreaOsList.size()) {
            int objects = restrictedAreaList.size();
            for (int i = 0; i < objects; i++) {
                Polygon restrictedAreaItem = restrictedAreaList.get(i);
                Long cacheItemIndexrestrictedArea = cache.get(restrictedAreaItem);
                if (cacheItemIndexrestrictedArea == null) {
                    cacheItemIndexrestrictedArea = PolygonRealmProxy.insertOrUpdate(realm, restrictedAreaItem, cache);
                }
                restrictedAreaOsList.setRow(i, cacheItemIndexrestrictedArea);
            }
        } else {
            restrictedAreaOsList.removeAll();
            if (restrictedAreaList != null) {
                for (Polygon restrictedAreaItem : restrictedAreaList) {
                    Long cacheItemIndexrestrictedArea = cache.get(restrictedAreaItem);
                    if (cacheItemIndexrestrictedArea == null) {
                        cacheItemIndexrestrictedArea = PolygonRealmProxy.insertOrUpdate(realm, restrictedAreaItem, cache);
                    }
                    restrictedAreaOsList.addRow(cacheItemIndexrestrictedArea);
                }
            }
        }

        // Same size check and replace-or-rebuild logic for accommodationArea.
        OsList accommodationAreaOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.accommodationAreaIndex);
        RealmList<Polygon> accommodationAreaList = ((ParkRealmProxyInterface) object).realmGet$accommodationArea();
        if (accommodationAreaList != null && accommodationAreaList.size() == accommodationAreaOsList.size()) {
            int objects = accommodationAreaList.size();
            for (int i = 0; i < objects; i++) {
                Polygon accommodationAreaItem = accommodationAreaList.get(i);
                Long cacheItemIndexaccommodationArea = cache.get(accommodationAreaItem);
                if (cacheItemIndexaccommodationArea == null) {
                    cacheItemIndexaccommodationArea = PolygonRealmProxy.insertOrUpdate(realm, accommodationAreaItem, cache);
                }
                accommodationAreaOsList.setRow(i, cacheItemIndexaccommodationArea);
            }
        } else {
            accommodationAreaOsList.removeAll();
            if (accommodationAreaList != null) {
                for (Polygon accommodationAreaItem : accommodationAreaList) {
                    Long cacheItemIndexaccommodationArea = cache.get(accommodationAreaItem);
                    if (cacheItemIndexaccommodationArea == null) {
                        cacheItemIndexaccommodationArea = PolygonRealmProxy.insertOrUpdate(realm, accommodationAreaItem, cache);
                    }
                    accommodationAreaOsList.addRow(cacheItemIndexaccommodationArea);
                }
            }
        }

        // Same size check and replace-or-rebuild logic, with OpeningTime children sent to their
        // own insertOrUpdate.
        OsList openingTimesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.openingTimesIndex);
        RealmList<OpeningTime> openingTimesList = ((ParkRealmProxyInterface) object).realmGet$openingTimes();
        if (openingTimesList != null && openingTimesList.size() == openingTimesOsList.size()) {
            int objects = openingTimesList.size();
            for (int i = 0; i < objects; i++) {
                OpeningTime openingTimesItem = openingTimesList.get(i);
                Long cacheItemIndexopeningTimes = cache.get(openingTimesItem);
                if (cacheItemIndexopeningTimes == null) {
                    cacheItemIndexopeningTimes = OpeningTimeRealmProxy.insertOrUpdate(realm, openingTimesItem, cache);
                }
                openingTimesOsList.setRow(i, cacheItemIndexopeningTimes);
            }
        } else {
            openingTimesOsList.removeAll();
            if (openingTimesList != null) {
                for (OpeningTime openingTimesItem : openingTimesList) {
                    Long cacheItemIndexopeningTimes = cache.get(openingTimesItem);
                    if (cacheItemIndexopeningTimes == null) {
                        cacheItemIndexopeningTimes = OpeningTimeRealmProxy.insertOrUpdate(realm, openingTimesItem, cache);
                    }
                    openingTimesOsList.addRow(cacheItemIndexopeningTimes);
                }
            }
        }

        WarningTime warningTimesObj = ((ParkRealmProxyInterface) object).realmGet$warningTimes();
        if (warningTimesObj != null) {
            Long cachewarningTimes = cache.get(warningTimesObj);
            if (cachewarningTimes == null) {
                cachewarningTimes = WarningTimeRealmProxy.insertOrUpdate(realm, warningTimesObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.warningTimesIndex, rowIndex, cachewarningTimes, false);
        } else {
            // A null warningTimes clears the link explicitly, whereas insert leaves it untouched.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.warningTimesIndex, rowIndex);
        }
        return rowIndex;
    }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        // Batch form of insertOrUpdate: the same per-object steps, with the cache used to skip
        // objects already written and to map managed objects of this realm to their existing rows.
        Table table = realm.getTable(Park.class);
        long tableNativePtr = table.getNativePtr();
        ParkColumnInfo columnInfo = (ParkColumnInfo) realm.getSchema().getColumnInfo(Park.class);
        Park object = null;
        while (objects.hasNext()) {
            object = (Park) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                // As in the single-object version, every object not skipped above gets a new row,
                // which is cached before its children are written.
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.parkIdIndex, rowIndex, ((ParkRealmProxyInterface)object).realmGet$parkId(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.parkIdEppIndex, rowIndex, ((ParkRealmProxyInterface)object).realmGet$parkIdEpp(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.restrictedIndex, rowIndex, ((ParkRealmProxyInterface)object).realmGet$restricted(), false);

                // Fresh row, so this list is empty and any non-empty source list goes through the
                // removeAll-and-append branch.
                OsList parkLimitsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.parkLimitsIndex);
                RealmList<Polygon> parkLimitsList = ((ParkRealmProxyInterface) object).realmGet$parkLimits();
                if (parkLimitsList != null && parkLimitsList.size() == parkLimitsOsList.size()) {
                    int objectCount = parkLimitsList.size();
                    for (int i = 0; i < objectCount; i++) {
                        Polygon parkLimitsItem = parkLimitsList.get(i);
                        Long cacheItemIndexparkLimits = cache.get(parkLimitsItem);
                        if (cacheItemIndexparkLimits == null) {
                            cacheItemIndexparkLimits = PolygonRealmProxy.insertOrUpdate(realm, parkLimitsItem, cache);
                        }
                        parkLimitsOsList.setRow(i, cacheItemIndexparkLimits);
                    }
                } else {
                    parkLimitsOsList.removeAll();
                    if (parkLimitsList != null) {
                        for (Polygon parkLimitsItem : parkLimitsList) {
                            Long cacheItemIndexparkLimits = cache.get(parkLimitsItem);
                            if (cacheItemIndexparkLimits == null) {
                                cacheItemIndexparkLimits = PolygonRealmProxy.insertOrUpdate(realm, parkLimitsItem, cache);
                            }
                            parkLimitsOsList.addRow(cacheItemIndexparkLimits);
                        }
                    }
                }

                // Same replace-or-rebuild for restrictedArea.
                OsList restrictedAreaOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.restrictedAreaIndex);
                RealmList<Polygon> restrictedAreaList = ((ParkRealmProxyInterface) object).realmGet$restrictedArea();
                if (restrictedAreaList != null && restrictedAreaList.size() == restrictedAreaOsList.size()) {
                    int objectCount = restrictedAreaList.size();
                    for (int i = 0; i < objectCount; i++) {
                        Polygon restrictedAreaItem = restrictedAreaList.get(i);
                        Long cacheItemIndexrestrictedArea = cache.get(restrictedAreaItem);
                        if (cacheItemIndexrestrictedArea == null) {
                            cacheItemIndexrestrictedArea = PolygonRealmProxy.insertOrUpdate(realm, restrictedAreaItem, cache);
                        }
                        restrictedAreaOsList.setRow(i, cacheItemIndexrestrictedArea);
                    }
                } else {
                    restrictedAreaOsList.removeAll();
                    if (restrictedAreaList != null) {
                        for (Polygon restrictedAreaItem : restrictedAreaList) {
                            Long cacheItemIndexrestrictedArea = cache.get(restrictedAreaItem);
                            if (cacheItemIndexrestrictedArea == null) {
                                cacheItemIndexrestrictedArea = PolygonRealmProxy.insertOrUpdate(realm, restrictedAreaItem, cache);
                            }
                            restrictedAreaOsList.addRow(cacheItemIndexrestrictedArea);
                        }
                    }
                }

                // Same replace-or-rebuild for accommodationArea.
                OsList accommodationAreaOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.accommodationAreaIndex);
                RealmList<Polygon> accommodationAreaList = ((ParkRealmProxyInterface) object).realmGet$accommodationArea();
                if (accommodationAreaList != null && accommodationAreaList.size() == accommodationAreaOsList.size()) {
                    int objectCount = accommodationAreaList.size();
                    for (int i = 0; i < objectCount; i++) {
                        Polygon accommodationAreaItem = accommodationAreaList.get(i);
                        Long cacheItemIndexaccommodationArea = cache.get(accommodationAreaItem);
                        if (cacheItemIndexaccommodationArea == null) {
                            cacheItemIndexaccommodationArea = PolygonRealmProxy.insertOrUpdate(realm, accommodationAreaItem, cache);
                        }
                        accommodationAreaOsList.setRow(i, cacheItemIndexaccommodationArea);
                    }
                } else {
                    accommodationAreaOsList.removeAll();
                    if (accommodationAreaList != null) {
                        for (Polygon accommodationAreaItem : accommodationAreaList) {
                            Long cacheItemIndexaccommodationArea = cache.get(accommodationAreaItem);
                            if (cacheItemIndexaccommodationArea == null) {
                                cacheItemIndexaccommodationArea = PolygonRealmProxy.insertOrUpdate(realm, accommodationAreaItem, cache);
                            }
                            accommodationAreaOsList.addRow(cacheItemIndexaccommodationArea);
                        }
                    }
                }

                // Same replace-or-rebuild for openingTimes.
                OsList openingTimesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.openingTimesIndex);
                RealmList<OpeningTime> openingTimesList = ((ParkRealmProxyInterface) object).realmGet$openingTimes();
                if (openingTimesList != null && openingTimesList.size() == openingTimesOsList.size()) {
                    int objectCount = openingTimesList.size();
                    for (int i = 0; i < objectCount; i++) {
                        OpeningTime openingTimesItem = openingTimesList.get(i);
                        Long cacheItemIndexopeningTimes = cache.get(openingTimesItem);
                        if (cacheItemIndexopeningTimes == null) {
                            cacheItemIndexopeningTimes = OpeningTimeRealmProxy.insertOrUpdate(realm, openingTimesItem, cache);
                        }
                        openingTimesOsList.setRow(i, cacheItemIndexopeningTimes);
                    }
                } else {
                    openingTimesOsList.removeAll();
                    if (openingTimesList != null) {
                        for (OpeningTime openingTimesItem : openingTimesList) {
                            Long cacheItemIndexopeningTimes = cache.get(openingTimesItem);
                            if (cacheItemIndexopeningTimes == null) {
                                cacheItemIndexopeningTimes = OpeningTimeRealmProxy.insertOrUpdate(realm, openingTimesItem, cache);
                            }
                            openingTimesOsList.addRow(cacheItemIndexopeningTimes);
                        }
                    }
                }

                WarningTime warningTimesObj = ((ParkRealmProxyInterface) object).realmGet$warningTimes();
                // Links the cached or newly written WarningTime, or nullifies the link when there
                // is none.
                if (warningTimesObj != null) {
                    Long cachewarningTimes = cache.get(warningTimesObj);
                    if (cachewarningTimes == null) {
                        cachewarningTimes = WarningTimeRealmProxy.insertOrUpdate(realm, warningTimesObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.warningTimesIndex, rowIndex, cachewarningTimes, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.warningTimesIndex, rowIndex);
                }
            }
        }
    }

    public static Park createDetachedCopy(Park realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Returns null past the depth limit or for a null source, which is how the recursion
        // stops. The cache maps each managed object to its unmanaged copy and the smallest depth
        // at which it was filled.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        Park unmanagedObject;
        if (cachedObject == null) {
            // Not cached yet: create a new unmanaged object and remember it.
            unmanagedObject = new Park();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse object in the cache if it has at least the same depth as the current one.
            if (currentDepth >= cachedObject.minDepth) {
                // A copy filled at the same or a shallower depth already holds at least as much of
                // the graph, so it is returned as is. For example, an object cached at depth 1 and
                // reached again at depth 2 is simply reused.
                return (Park)cachedObject.object;
            }
            // Reached now at a shallower depth than before, the cached copy is refilled with more
            // of the graph. For example, an object first reached at depth 2 with maxDepth 2 got
            // null lists; reached later at depth 1 it is refilled, minDepth becomes 1, and its
            // lists are copied.
            unmanagedObject = (Park)cachedObject.object; // Reuse object in cache.
            cachedObject.minDepth = currentDepth;
        }

        final ParkRealmProxyInterface unmanagedCopy = (ParkRealmProxyInterface) unmanagedObject;
        final ParkRealmProxyInterface realmSource = (ParkRealmProxyInterface) realmObject;
        unmanagedCopy.realmSet$parkId(realmSource.realmGet$parkId());
        unmanagedCopy.realmSet$parkIdEpp(realmSource.realmGet$parkIdEpp());
        unmanagedCopy.realmSet$restricted(realmSource.realmGet$restricted());

        // Deep copy of parkLimits
        if (currentDepth == maxDepth) {
            // At the depth limit the lists are set to null, not empty, so a reader can tell an
            // unloaded list from one with no elements.
            unmanagedCopy.realmSet$parkLimits(null);
        } else {
            RealmList<Polygon> managedparkLimitsList = realmSource.realmGet$parkLimits();
            RealmList<Polygon> unmanagedparkLimitsList = new RealmList<Polygon>();
            // The new list is set on the copy before it is filled, so elements added below appear
            // in the copy. Each element is copied one level deeper with the same cache, which
            // keeps a shared Polygon to one unmanaged instance.
            unmanagedCopy.realmSet$parkLimits(unmanagedparkLimitsList);
            int nextDepth = currentDepth + 1;
            int size = managedparkLimitsList.size();
            for (int i = 0; i < size; i++) {
                Polygon item = PolygonRealmProxy.createDetachedCopy(managedparkLimitsList.get(i), nextDepth, maxDepth, cache);
                unmanagedparkLimitsList.add(item);
            }
        }

        // Deep copy of restrictedArea
        if (currentDepth == maxDepth) {
            // Same depth cut-off for restrictedArea.
            unmanagedCopy.realmSet$restrictedArea(null);
        } else {
            RealmList<Polygon> managedrestrictedAreaList = realmSource.realmGet$restrictedArea();
            RealmList<Polygon> unmanagedrestrictedAreaList = new RealmList<Polygon>();
            // Same set-then-fill copy for restrictedArea, one level deeper.
            unmanagedCopy.realmSet$restrictedArea(unmanagedrestrictedAreaList);
            int nextDepth = currentDepth + 1;
            int size = managedrestrictedAreaList.size();
            for (int i = 0; i < size; i++) {
                Polygon item = PolygonRealmProxy.createDetachedCopy(managedrestrictedAreaList.get(i), nextDepth, maxDepth, cache);
                unmanagedrestrictedAreaList.add(item);
            }
        }

        // Deep copy of accommodationArea
        if (currentDepth == maxDepth) {
            // Same depth cut-off for accommodationArea.
            unmanagedCopy.realmSet$accommodationArea(null);
        } else {
            RealmList<Polygon> managedaccommodationAreaList = realmSource.realmGet$accommodationArea();
            RealmList<Polygon> unmanagedaccommodationAreaList = new RealmList<Polygon>();
            // Same set-then-fill copy for accommodationArea.
            unmanagedCopy.realmSet$accommodationArea(unmanagedaccommodationAreaList);
            int nextDepth = currentDepth + 1;
            int size = managedaccommodationAreaList.size();
            for (int i = 0; i < size; i++) {
                Polygon item = PolygonRealmProxy.createDetachedCopy(managedaccommodationAreaList.get(i), nextDepth, maxDepth, cache);
                unmanagedaccommodationAreaList.add(item);
            }
        }

        // Deep copy of openingTimes
        if (currentDepth == maxDepth) {
            // Same depth cut-off for openingTimes.
            unmanagedCopy.realmSet$openingTimes(null);
        } else {
            RealmList<OpeningTime> managedopeningTimesList = realmSource.realmGet$openingTimes();
            RealmList<OpeningTime> unmanagedopeningTimesList = new RealmList<OpeningTime>();
            // Same set-then-fill copy, with elements detached by the OpeningTime proxy.
            unmanagedCopy.realmSet$openingTimes(unmanagedopeningTimesList);
            int nextDepth = currentDepth + 1;
            int size = managedopeningTimesList.size();
            for (int i = 0; i < size; i++) {
                OpeningTime item = OpeningTimeRealmProxy.createDetachedCopy(managedopeningTimesList.get(i), nextDepth, maxDepth, cache);
                unmanagedopeningTimesList.add(item);
            }
        }

        // Deep copy of warningTimes
        unmanagedCopy.realmSet$warningTimes(WarningTimeRealmProxy.createDetachedCopy(realmSource.realmGet$warningTimes(), (currentDepth + 1), maxDepth, cache));

        // The warningTimes link gets depth currentDepth + 1 without a check here, so when
        // currentDepth equals maxDepth the next call starts above the limit. The returned copy is
        // the same instance stored in the cache.
        return unmanagedObject;
    }

    @Override
    public String toString() {
        // The validity check comes first, so nothing is read from a deleted row or a closed realm.
        // Lists are shown only as sizes and warningTimes only as present or null, so the string
        // never walks the linked graph. For example, a Park with two parkLimits reads
        // "{parkLimits:RealmList<Polygon>[2]}".
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Park = proxy[");
        stringBuilder.append("{parkId:");
        stringBuilder.append(realmGet$parkId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{parkIdEpp:");
        stringBuilder.append(realmGet$parkIdEpp());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{restricted:");
        stringBuilder.append(realmGet$restricted());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{parkLimits:");
        stringBuilder.append("RealmList<Polygon>[").append(realmGet$parkLimits().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{restrictedArea:");
        stringBuilder.append("RealmList<Polygon>[").append(realmGet$restrictedArea().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{accommodationArea:");
        stringBuilder.append("RealmList<Polygon>[").append(realmGet$accommodationArea().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{openingTimes:");
        stringBuilder.append("RealmList<OpeningTime>[").append(realmGet$openingTimes().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{warningTimes:");
        stringBuilder.append(realmGet$warningTimes() != null ? "WarningTime" : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        // Returns null until realm$injectObjectContext has run.
        return proxyState;
    }

    @Override
    public int hashCode() {
        // Combines realm path, table name and row index with the usual 17/31 scheme, using 0 for a
        // null string. The row index is folded to 32 bits by XORing its high half into its low
        // half; for example, row 5 contributes 5. These are the same three values equals compares,
        // which keeps the two methods consistent.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check means a proxy never equals a plain Park, even one with the same
        // field values. Two proxies are equal when path, table name and row index all match.
        if (o == null || getClass() != o.getClass()) return false;
        ParkRealmProxy aPark = (ParkRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aPark.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aPark.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getIndex() != aPark.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
