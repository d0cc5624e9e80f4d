/*
 * Writes one downloaded trip into Realm within a single transaction. createTrip runs insertTrip,
 * then insertParks, then insertTeamMembers, marks the trip downloaded and commits. For each park,
 * insertParks stores species, rangers, metadata and requests, and the last two are fetched with
 * blocking network calls. Image files are downloaded as their records are created. A
 * ParseException from the trip dates cancels the transaction and returns false. Each task owns the
 * Realm instance it opens on construction and closes it at the end of createTrip, so a task can
 * run createTrip only once.
 */
package com.cc.rangerapp.loadingtrip;

import com.cc.rangerapp.messageformat.sem.GeoPoint;
import com.cc.rangerapp.messageformat.sem.GeoPolygon;
import com.cc.rangerapp.model.Image;
import com.cc.rangerapp.model.Park;
import com.cc.rangerapp.model.ParkMetadata;
import com.cc.rangerapp.model.ParkRequest;
import com.cc.rangerapp.model.Specie;
import com.cc.rangerapp.model.Trip;
import com.cc.rangerapp.model.UserInfo;
import com.cc.rangerapp.model.geo.Point;
import com.cc.rangerapp.model.geo.Polygon;
import com.cc.rangerapp.model.message.MessageHelper;
import com.cc.rangerapp.model.repository.remote.InstanceUrl;
import com.cc.rangerapp.model.repository.remote.SensaAPI;
import com.cc.rangerapp.parser.MessageParser;
import com.cc.rangerapp.parser.TripParser;
import com.fasterxml.jackson.databind.JsonNode;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 *  A task to download data from the ETP platform (via Sensa) and persist them in local storage
 */


class LoadTripTask {
    /**
     * Realm instances are bound to the thread that opened them, so the task must be constructed
     * and run on the same thread.
     */
    private Realm realm;
    private TripParser tripParser;

    LoadTripTask(TripParser tripParser) {
        this.realm = Realm.getDefaultInstance();
        this.tripParser = tripParser;
    }
    
    boolean createTrip() {
        // Becomes true only if the commit is reached.
        boolean returnValue = false;
        try
        {
            realm.beginTransaction();
            Trip trip = insertTrip();
            insertParks();
            insertTeamMembers();
            // insertTrip first creates the trip with downloaded set to false; the flag turns true
            // only after parks and members are added, just before the commit.
            trip.setDownloaded(true);
            realm.commitTransaction();
            returnValue = true;
        } catch (ParseException e) {
            e.printStackTrace();
            // Discards every object created in this transaction; no partial trip is committed.
            if (realm.isInTransaction()) realm.cancelTransaction();
        } finally {
            // Runs on every path, which leaves this task unusable afterwards.
            realm.close();
        }

        return returnValue;
    }

    private Trip insertTrip() throws ParseException {

        JsonNode tripNode = tripParser.getTripNode();
        // Date only, no time; a dateFrom or dateTo that does not match throws ParseException and
        // fails the whole import.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Trip trip = realm.createObject(Trip.class);
        trip.setTripId(tripNode.get("id").asInt());
        trip.setTripName(tripNode.get("name").asText());
        trip.setDateFrom(sdf.parse(tripNode.get("dateFrom").asText()));
        trip.setDateTo(sdf.parse(tripNode.get("dateTo").asText()));
        trip.setDownloaded(false);

        return trip;
    }

    private void insertParks() {
        JsonNode jsonParks = tripParser.getParks();
        // Each park element must hold parkid, parkidEPP, maplayers with fauna, flora and heritage
        // arrays, and rangers.
        for (JsonNode nodePark : jsonParks) {
            Park park = realm.createObject(Park.class);
            park.setParkId(nodePark.get("parkid").asInt());
            park.setParkIdEpp(nodePark.get("parkidEPP").asInt());
            // The same maplayers node is read three times, once per category, so each Specie
            // carries exactly one category flag.
            insertSpecies(park, nodePark.get("maplayers"), "fauna");
            insertSpecies(park, nodePark.get("maplayers"), "flora");
            insertSpecies(park, nodePark.get("maplayers"), "heritage");
            insertRangers(nodePark.get("rangers"));
            // Metadata and species are stored before requests, because saveParkRequest looks both
            // up by reference id.
            insertParkMetadata(park.getParkIdEpp());
            insertParkRequest(park.getParkIdEpp());
        }
    }

    private void insertSpecies(Park park, JsonNode species, String type) {
        // Exactly one flag is set for the three known types; any other type leaves all three
        // false.
        boolean fauna = false, flora = false, heritage = false;
        switch (type) {
            case "fauna":
                fauna = true;
                break;
            case "flora":
                flora = true;
                break;
            case "heritage":
                heritage = true;
                break;
        }

        for (JsonNode nodeSpecie : species.get(type)) {
            Specie specie = realm.createObject(Specie.class);
            // eppid is read as text and converted to a long, so a non-numeric value throws
            // NumberFormatException.
            specie.setEppId(Long.valueOf(nodeSpecie.get("eppid").asText()));
            specie.setFauna(fauna);
            specie.setFlora(flora);
            specie.setHeritage(heritage);
            specie.setPark(park);
            specie.setName(nodeSpecie.get("name").asText());
            specie.setSource(nodeSpecie.get("source").asText());

            Image specieIcon = realm.createObject(Image.class);
            specieIcon.setImageName(nodeSpecie.get("icon").asText());
            // Builds the URL from the ETP base, the thumbs folder and the icon name; fetchImage
            // then downloads it while the transaction is open.
            specieIcon.setUrl(InstanceUrl.ETP_URL + "images/backofficeIMG/thumbs/"+ specieIcon.getImageName());
            fetchImage(specieIcon);

            specie.setIcon(specieIcon);
        }
    }

    private void insertParkMetadata(long parkId) {
        try {
            // For parkId 12, this requests EPP_URL + "12/metadata".
            String templateUrl = InstanceUrl.EPP_URL + parkId + "/metadata";
            // execute blocks the calling thread, which is why the view model runs this task on the
            // io scheduler.
            Response<JsonNode> response = SensaAPI.getInstance().getApiService().getMetadata(templateUrl).execute();

            // A failed response, an empty body or an IOException stores no metadata for this park,
            // and the trip import still goes on.
            if (response.isSuccessful()) {
                JsonNode node = response.body();
                if (node != null) {
                    // create trafficLevel suggestions
                    JsonNode trafficNode = node.get("traffic");
                    // The numbers 7, 2, 14 and 21 are stored as the ParkMetadata type so the four
                    // lists can be told apart later.
                    saveParkMetaData(trafficNode, parkId, 7);

                    // create poaching suggestions;
                    JsonNode poachingNode = node.get("poaching");
                    saveParkMetaData(poachingNode, parkId, 2);

                    // create unsafe place suggestions;
                    JsonNode unsafeNode = node.get("unsafe");
                    saveParkMetaData(unsafeNode, parkId, 14);

                    // create alerts suggestions;
                    JsonNode alertsNode = node.get("alerts");
                    saveParkMetaData(alertsNode, parkId, 21);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void saveParkMetaData(JsonNode nodeArray, long parkId,  int type) {
        // Each element needs id, name, description, image_id and tourist_report.
        for(JsonNode metadata: nodeArray) {
            ParkMetadata parkMetadata = realm.createObject(ParkMetadata.class);
            parkMetadata.setId(metadata.get("id").asLong());
            parkMetadata.setParkId(parkId);
            parkMetadata.setName(metadata.get("name").asText());
            parkMetadata.setDescription(metadata.get("description").asText());
            parkMetadata.setType(type);
            parkMetadata.setImageId(metadata.get("image_id").asLong());
            parkMetadata.setTouristReport(metadata.get("tourist_report").asBoolean());

            Image icon = realm.createObject(Image.class);
            // For parkId 12 and image id 5, the URL is EPP_URL + "12/images/5" and the name is
            // "5.png".
            icon.setUrl(InstanceUrl.EPP_URL+ parkId + "/images/" + parkMetadata.getImageId());
            icon.setImageName(parkMetadata.getImageId() + ".png");
            fetchImage(icon);

            parkMetadata.setIcon(icon);
        }
    }

    /**
     * Fetches the image from its url into the app's files, where getInternalPath points. A failed
     * fetch is only logged, and the image stays without its file.
     */
    private void fetchImage(Image image) {
        try {
            Response<ResponseBody> response = SensaAPI.getInstance().getApiService().getFile(image.getUrl()).execute();
            if (response.isSuccessful() && response.body() != null) {
                // Both callers set the image's url and name before calling, and the file path is
                // read from the image here.
                File file = new File(image.getInternalPath());
                // mkdirs creates any missing parent folders; its result is ignored, since it
                // returns false when the folders already exist.
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                // The whole body is read into memory before it is written.
                out.write(response.body().bytes());
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void insertRangers(JsonNode rangers) {
        // The first stored UserInfo is taken as the current user.
        UserInfo user = realm.where(UserInfo.class).findFirst();
        for (JsonNode nodeRanger : rangers) {
            // The ranger whose semid equals the user's gets false as the last argument, and every
            // other ranger gets true; the user is still stored as a member.
            if (!nodeRanger.get("semid").asText().equals(user.getSemId())) {
                MessageHelper.createMember(realm, nodeRanger.get("semid").asText(),
                        nodeRanger.get("last name").asText(),
                        nodeRanger.get("first name").asText(),
                        0.0,
                        0.0,
                        true);
            } else {
                MessageHelper.createMember(realm, nodeRanger.get("semid").asText(),
                        nodeRanger.get("last name").asText(),
                        nodeRanger.get("first name").asText(),
                        0.0,
                        0.0,
                        false);
            }
        }
    }

    private void insertTeamMembers() {
        // Two fixed members are added once per trip, after all parks.
        MessageHelper.createMember(realm, "-1", "Unknown", "Member", 0.0, 0.0, false);
        MessageHelper.createMember(realm, "P_2_0", "Manager", "Park", 0.0, 0.0, true);
    }

    private void insertParkRequest(long parkId) {
        try {
            String templateUrl = InstanceUrl.EPP_URL + parkId + "/requests";
            // The request list is fetched with the same getMetadata call, given the requests URL.
            Response<JsonNode> response = SensaAPI.getInstance().getApiService().getMetadata(templateUrl).execute();

            if (response.isSuccessful()) {
                JsonNode node = response.body();
                if (node != null) {
                    saveParkRequest(node);
                }
            }
        } catch (IOException | ParseException  e) {
            e.printStackTrace();
        }
    }

    private void saveParkRequest(JsonNode jsonBody) throws ParseException{
        // Each feature holds a geometry with a type and coordinates, plus properties.
        JsonNode parkRequestList = jsonBody.get("features");
        // Request validity uses date and time, for example "yyyy-MM-dd HH:mm:ss" fields valid_from
        // and valid_to.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        for (JsonNode feature : parkRequestList) {
            JsonNode parkRequestGeo = feature.get("geometry");
            JsonNode parkRequestProperties = feature.get("properties");

            // reference_id is matched against both species eppId and metadata id. A feature
            // matching neither is skipped, and when both match, the species supplies the title and
            // icon.
            Specie specie = realm.where(Specie.class).equalTo("eppId", parkRequestProperties.get("reference_id").asInt()).findFirst();
            ParkMetadata parkMetadata = realm.where(ParkMetadata.class).equalTo("id", parkRequestProperties.get("reference_id").asInt()).findFirst();
            if (specie != null || parkMetadata != null ) {
                ParkRequest parkRequest = realm.createObject(ParkRequest.class);

                if (specie!= null) {
                    parkRequest.setIcon(specie.getIcon());
                    parkRequest.setTitle(specie.getName());
                }
                else {
                    parkRequest.setTitle(parkMetadata.getName());
                    parkRequest.setIcon(parkMetadata.getIcon());
                }

                // A "Polygon" geometry is stored as a polygon; any other type is read as a single
                // point.
                if (parkRequestGeo.get("type").asText().equals("Polygon")) {
                    RealmList<Polygon> polygons = getGeoPolygon(parkRequestGeo);
                    // parsePolygon creates one Polygon per ring, and only the first one is linked
                    // to the request.
                    parkRequest.setPolygon(polygons.first());
                }
                else {
                    double[] coordinates = getGeoPoint(parkRequestGeo);
                    Point point = realm.createObject(Point.class);
                    // Coordinates come as [longitude, latitude], so [30.5, -2.1] gives latitude
                    // -2.1 and longitude 30.5.
                    point.setLatitude(coordinates[1]);
                    point.setLongitude(coordinates[0]);
                    parkRequest.setPoint(point);
                }

                parkRequest.setGeoType(parkRequestGeo.get("type").asText());
                parkRequest.setRequestId(parkRequestProperties.get("request_id").asInt());
                parkRequest.setRequestType(parkRequestProperties.get("request_type").asInt());
                parkRequest.setText(parkRequestProperties.get("text").asText());
                parkRequest.setReferenceId(parkRequestProperties.get("reference_id").asInt());
                parkRequest.setValidFrom(sdf.parse(parkRequestProperties.get("valid_from").asText()));
                parkRequest.setValidTo(sdf.parse(parkRequestProperties.get("valid_to").asText()));
            }
        }
    }

    public double[] getGeoPoint(JsonNode geoNode){
        if (geoNode != null) {
            GeoPoint geoPoint = MessageParser.getGeoPoint(geoNode);
            return geoPoint.getCoordinates();
        }
        // A missing geometry gives the point [0.0, 0.0].
        return new double[]{0.0,0.0};
    }

    private RealmList<Polygon> getGeoPolygon (JsonNode geoNode) {
        RealmList<Polygon> polygons = new RealmList<>();
        if (geoNode != null) {
            GeoPolygon geoPolygon =  MessageParser.getGeoPolygon(geoNode);
            parsePolygon(geoPolygon.getCoordinates(), polygons);
            return polygons;
        }
        // A missing geometry gives an empty list.
        return new RealmList<>();
    }

    private void parsePolygon(double[][][] coordinates, RealmList<Polygon> polygons) {
        // Each entry of the outer array is one ring, turned into a Polygon whose Points keep the
        // ring's order.
        for (double[][] coordinate : coordinates) {
            Polygon polygon = realm.createObject(Polygon.class);
            for (double[] aCoordinate : coordinate) {
                Point point = realm.createObject(Point.class);
                point.setLatitude(aCoordinate[1]);
                point.setLongitude(aCoordinate[0]);
                polygon.addPoint(point);
            }
            polygons.add(polygon);
        }
    }
}
