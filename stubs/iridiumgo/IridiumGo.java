/*
 * Stand-in for an Iridium GO (a device): a SIP peer on loopback, at the address of the setting
 * "rangerapp.iridium". It takes REGISTER with digest authentication (user sbd-user, its IMEI as
 * password), answers each SUBSCRIBE with a NOTIFY of its battery, signal strength, network and SBD
 * registration, takes MESSAGEs to SBDMO and reports their delivery, and can send the phone an SBD
 * message.
 */
package iridiumgo;

import gov.nist.javax.sip.SipStackImpl;
import gov.nist.javax.sip.address.AddressFactoryImpl;
import gov.nist.javax.sip.header.HeaderFactoryImpl;
import gov.nist.javax.sip.message.MessageFactoryImpl;

import java.math.BigInteger;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sip.DialogTerminatedEvent;
import javax.sip.IOExceptionEvent;
import javax.sip.ListeningPoint;
import javax.sip.RequestEvent;
import javax.sip.ResponseEvent;
import javax.sip.SipListener;
import javax.sip.SipProvider;
import javax.sip.SipStack;
import javax.sip.TimeoutEvent;
import javax.sip.TransactionTerminatedEvent;
import javax.sip.address.Address;
import javax.sip.address.AddressFactory;
import javax.sip.address.SipURI;
import javax.sip.header.AuthorizationHeader;
import javax.sip.header.ContactHeader;
import javax.sip.header.EventHeader;
import javax.sip.header.ExpiresHeader;
import javax.sip.header.HeaderFactory;
import javax.sip.header.ViaHeader;
import javax.sip.message.MessageFactory;
import javax.sip.message.Request;
import javax.sip.message.Response;

public final class IridiumGo implements SipListener {

    private static final String REALM = "iridiumgo.lan";
    private static IridiumGo running;

    private final String imei;
    private final SipStack sipStack;
    private final SipProvider provider;
    private final AddressFactory addresses;
    private final HeaderFactory headers;
    private final MessageFactory messages;
    private final String host;
    private final int port;
    private final String nonce = UUID.randomUUID().toString().replace("-", "");
    private final List<String> sbdMessages = Collections.synchronizedList(new ArrayList<>());
    private volatile Address phone;

    /** The device's readings, as its NOTIFYs report them. */
    public volatile String batteryCapacity = "80";
    public volatile String signalStrength = "3";
    public volatile String networkRegistration = "1";
    public volatile String sbdRegistration = "2";

    private IridiumGo(String imei) throws Exception {
        this.imei = imei;
        URI address = URI.create("sip://" + System.getProperty("rangerapp.iridium"));
        host = address.getHost();
        port = address.getPort();
        Properties properties = new Properties();
        properties.setProperty("javax.sip.STACK_NAME", "iridium-go");
        properties.setProperty("javax.sip.AUTOMATIC_DIALOG_SUPPORT", "off");
        sipStack = new SipStackImpl(properties);
        addresses = new AddressFactoryImpl();
        headers = new HeaderFactoryImpl();
        messages = new MessageFactoryImpl();
        provider = sipStack.createSipProvider(sipStack.createListeningPoint(host, port, ListeningPoint.UDP));
        provider.addSipListener(this);
    }

    /** Starts the device once, with the IMEI that is its SBD password. */
    public static synchronized IridiumGo start(String imei) throws Exception {
        if (running == null) running = new IridiumGo(imei);
        return running;
    }

    /** The bodies of the SBD messages the phone sent, in order. */
    public List<String> received() {
        return new ArrayList<>(sbdMessages);
    }

    public boolean isRegistered() {
        return phone != null;
    }

    /** Sends the registered phone an SBD message: the JSON of a message from the park. */
    public void sendSbd(String json) throws Exception {
        if (phone == null) throw new IllegalStateException("No phone registered");
        send(phone, Request.MESSAGE, "SBDMT", "text", "plain", json, null);
    }

    @Override
    public void processRequest(RequestEvent event) {
        Request request = event.getRequest();
        try {
            switch (request.getMethod()) {
                case Request.REGISTER:
                    register(request);
                    break;
                case Request.SUBSCRIBE:
                    respond(request, Response.OK);
                    notifyState(contact(request), ((EventHeader) request.getHeader(EventHeader.NAME)).getEventType());
                    break;
                case Request.MESSAGE:
                    respond(request, Response.OK);
                    deliver(contact(request), new String(request.getRawContent(), StandardCharsets.UTF_8));
                    break;
                default:
                    respond(request, Response.OK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Challenges a REGISTER without credentials; refuses wrong ones; records the phone's contact. */
    private void register(Request request) throws Exception {
        AuthorizationHeader authorization = (AuthorizationHeader) request.getHeader(AuthorizationHeader.NAME);
        if (authorization == null) {
            Response challenge = messages.createResponse(Response.UNAUTHORIZED, request);
            challenge.addHeader(headers.createWWWAuthenticateHeader("Digest realm=\"" + REALM + "\", nonce=\"" + nonce + "\", algorithm=MD5"));
            provider.sendResponse(challenge);
            return;
        }
        String expected = md5(md5(authorization.getUsername() + ":" + REALM + ":" + imei) + ":" + nonce + ":"
                + md5(Request.REGISTER + ":" + authorization.getURI()));
        if (!expected.equals(authorization.getResponse())) {
            Response refusal = messages.createResponse(Response.FORBIDDEN, request);
            refusal.setReasonPhrase("Authentication failed");
            provider.sendResponse(refusal);
            return;
        }
        ExpiresHeader expires = request.getExpires();
        phone = expires != null && expires.getExpires() == 0 ? null : contact(request);
        Response ok = messages.createResponse(Response.OK, request);
        if (expires != null) ok.addHeader(expires);
        provider.sendResponse(ok);
    }

    private static Address contact(Request request) {
        return ((ContactHeader) request.getHeader(ContactHeader.NAME)).getAddress();
    }

    /** Answers a subscription with a NOTIFY to the subscriber. */
    private void notifyState(Address subscriber, String event) throws Exception {
        String body;
        switch (event) {
            case "battery":
                body = "<battery><present>true</present><capacity>" + batteryCapacity + "</capacity>"
                        + "<charging>false</charging><temperature>25</temperature></battery>";
                break;
            case "signal-strength":
                body = "<signal-strength><value>" + signalStrength + "</value></signal-strength>";
                break;
            case "network-registration":
                body = "<network-registration><status>" + networkRegistration + "</status></network-registration>";
                break;
            case "sbd-registration-state":
                body = "<sbd-registration-state><status>" + sbdRegistration + "</status></sbd-registration-state>";
                break;
            default:
                return;
        }
        send(subscriber, Request.NOTIFY, "sbd-user", "application", "xml", body, event);
    }

    /** Keeps an SBD message's content and reports it sent with a delivery notification. */
    private void deliver(Address sender, String cpim) throws Exception {
        Matcher id = Pattern.compile("imdn\\.Message-ID: (\\S+)").matcher(cpim);
        int content = cpim.indexOf("\r\n\r\n");
        sbdMessages.add(content < 0 ? cpim : cpim.substring(content + 4));
        if (!id.find()) return;
        String report = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<imdn>\n\t<message-id>" + id.group(1) + "</message-id>\n"
                + "\t<datetime>" + new java.util.Date() + "</datetime>\n\t<recipient_uri>sip:SBDMO@" + REALM + "</recipient_uri>\n"
                + "\t<delivery-notification>\n\t\t<status><sent/></status>\n\t</delivery-notification>\n</imdn>";
        send(sender, Request.MESSAGE, "SBDMO", "message", "imdn+xml", report, null);
    }

    private void send(Address to, String method, String fromUser, String type, String subtype, String body, String event) throws Exception {
        SipURI from = addresses.createSipURI(fromUser, REALM);
        List<ViaHeader> vias = new ArrayList<>();
        vias.add(headers.createViaHeader(host, port, ListeningPoint.UDP, null));
        Request request = messages.createRequest(to.getURI(), method, headers.createCallIdHeader(UUID.randomUUID().toString()),
                headers.createCSeqHeader(1L, method), headers.createFromHeader(addresses.createAddress(from), "go"),
                headers.createToHeader(to, null), vias, headers.createMaxForwardsHeader(70));
        if (event != null) {
            request.addHeader(headers.createEventHeader(event));
            request.addHeader(headers.createSubscriptionStateHeader("active"));
        }
        request.setContent(body, headers.createContentTypeHeader(type, subtype));
        provider.getNewClientTransaction(request).sendRequest();
    }

    private void respond(Request request, int status) throws Exception {
        provider.sendResponse(messages.createResponse(status, request));
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Override
    public void processResponse(ResponseEvent event) {
    }

    @Override
    public void processTimeout(TimeoutEvent event) {
    }

    @Override
    public void processIOException(IOExceptionEvent event) {
    }

    @Override
    public void processTransactionTerminated(TransactionTerminatedEvent event) {
    }

    @Override
    public void processDialogTerminated(DialogTerminatedEvent event) {
    }
}
