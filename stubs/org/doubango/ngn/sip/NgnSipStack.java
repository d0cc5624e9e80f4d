/*
 * Stand-in for the Doubango NGN stack's SIP stack (the SIP stack is not served): SIP through
 * JAIN-SIP. Every request goes to the configured P-CSCF (the setting "rangerapp.iridium", as
 * host:port, stands in for it when set); registration, NOTIFY bodies and incoming MESSAGEs reach
 * the app as the broadcasts the NGN stack sends.
 */
package org.doubango.ngn.sip;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import gov.nist.javax.sip.SipStackExt;
import gov.nist.javax.sip.SipStackImpl;
import gov.nist.javax.sip.address.AddressFactoryImpl;
import gov.nist.javax.sip.clientauthutils.AccountManager;
import gov.nist.javax.sip.clientauthutils.AuthenticationHelper;
import gov.nist.javax.sip.clientauthutils.UserCredentials;
import gov.nist.javax.sip.header.HeaderFactoryImpl;
import gov.nist.javax.sip.message.MessageFactoryImpl;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.sip.ClientTransaction;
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
import javax.sip.header.CSeqHeader;
import javax.sip.header.CallIdHeader;
import javax.sip.header.ContentTypeHeader;
import javax.sip.header.FromHeader;
import javax.sip.header.HeaderFactory;
import javax.sip.header.ViaHeader;
import javax.sip.message.MessageFactory;
import javax.sip.message.Request;
import javax.sip.message.Response;

import org.doubango.ngn.NgnApplication;
import org.doubango.ngn.events.NgnEventArgs;
import org.doubango.ngn.events.NgnMessagingEventArgs;
import org.doubango.ngn.events.NgnMessagingEventTypes;
import org.doubango.ngn.events.NgnRegistrationEventArgs;
import org.doubango.ngn.events.NgnRegistrationEventTypes;
import org.doubango.ngn.events.NgnSubscriptionEventArgs;
import org.doubango.ngn.events.NgnSubscriptionEventTypes;
import org.doubango.ngn.services.INgnConfigurationService;
import org.doubango.ngn.utils.NgnConfigurationEntry;

public class NgnSipStack implements SipListener {

    private static final String TAG = "NgnSipStack";
    private static final AtomicInteger STACKS = new AtomicInteger();

    private final SipStack sipStack;
    private final SipProvider provider;
    private final AddressFactory addressFactory;
    private final HeaderFactory headerFactory;
    private final MessageFactory messageFactory;
    private final AuthenticationHelper authenticationHelper;
    private final String localHost;
    private final int localPort;
    private final Address self;
    private final String realm;
    private final int expires;
    private final String registerCallId = UUID.randomUUID().toString();
    private final AtomicLong cseq = new AtomicLong(1);
    private final Map<String, CompletableFuture<Integer>> pendingMessages = new ConcurrentHashMap<>();
    private volatile boolean registered;

    public NgnSipStack(final INgnConfigurationService configuration) throws Exception {
        realm = configuration.getString(NgnConfigurationEntry.NETWORK_REALM, "");
        expires = configuration.getInt(NgnConfigurationEntry.NETWORK_REGISTRATION_TIMEOUT, 3600);
        String proxy = System.getProperty("rangerapp.iridium",
                configuration.getString(NgnConfigurationEntry.NETWORK_PCSCF_HOST, "")
                        + ":" + configuration.getInt(NgnConfigurationEntry.NETWORK_PCSCF_PORT, 5060));
        // Listens only on a loopback address, so this stack can reach only peers on the same
        // machine, unlike the native NGN stack, which listens on the device's network address.
        localHost = InetAddress.getLoopbackAddress().getHostAddress();
        try (DatagramSocket probe = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            localPort = probe.getLocalPort();
        }

        Properties properties = new Properties();
        properties.setProperty("javax.sip.STACK_NAME", "ngn-" + STACKS.incrementAndGet());
        properties.setProperty("javax.sip.OUTBOUND_PROXY", proxy + "/udp");
        properties.setProperty("javax.sip.AUTOMATIC_DIALOG_SUPPORT", "off");
        // The NIST implementation is made directly: SipFactory would load it through its own class
        // loader.
        sipStack = new SipStackImpl(properties);
        addressFactory = new AddressFactoryImpl();
        headerFactory = new HeaderFactoryImpl();
        messageFactory = new MessageFactoryImpl();
        ListeningPoint listeningPoint = sipStack.createListeningPoint(localHost, localPort, ListeningPoint.UDP);
        provider = sipStack.createSipProvider(listeningPoint);
        provider.addSipListener(this);

        self = addressFactory.createAddress(configuration.getString(NgnConfigurationEntry.IDENTITY_IMPU, ""));
        self.setDisplayName(configuration.getString(NgnConfigurationEntry.IDENTITY_DISPLAY_NAME, null));
        // The credentials are read when a challenge comes, so each register() uses those the app set for it.
        authenticationHelper = ((SipStackExt) sipStack).getAuthenticationHelper(new AccountManager() {
            @Override
            public UserCredentials getCredentials(ClientTransaction transaction, String challengeRealm) {
                return new UserCredentials() {
                    public String getUserName() {
                        return configuration.getString(NgnConfigurationEntry.IDENTITY_IMPI, "");
                    }

                    public String getPassword() {
                        return configuration.getString(NgnConfigurationEntry.IDENTITY_PASSWORD, "");
                    }

                    public String getSipDomain() {
                        return challengeRealm;
                    }
                };
            }
        }, headerFactory);
    }

    public boolean isRegistered() {
        return registered;
    }

    /**
     * Sends a REGISTER, or with on false the REGISTER that ends the registration.
     */
    public boolean register(boolean on) {
        try {
            Request request = request(Request.REGISTER, "sip:" + realm, self.getURI().toString(), registerCallId);
            request.addHeader(headerFactory.createExpiresHeader(on ? expires : 0));
            provider.getNewClientTransaction(request).sendRequest();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "REGISTER not sent", e);
            return false;
        }
    }

    /**
     * Sends a MESSAGE and waits for its final answer; true for a 2xx.
     */
    boolean sendMessage(String uri, String content, String contentType) {
        try {
            Request request = request(Request.MESSAGE, uri, uri, UUID.randomUUID().toString());
            String[] type = contentType.split("/");
            request.setContent(content, headerFactory.createContentTypeHeader(type[0], type[1]));
            CompletableFuture<Integer> answer = new CompletableFuture<>();
            pendingMessages.put(callId(request), answer);
            provider.getNewClientTransaction(request).sendRequest();
            // Blocks the calling thread for up to 10 seconds while it waits for the final answer,
            // and no SUCCESS or FAILURE messaging broadcast is ever sent. In the NGN stack,
            // sending returns once the MESSAGE is out, and the outcome arrives later as that
            // broadcast.
            int status = answer.get(10, TimeUnit.SECONDS);
            return status >= 200 && status < 300;
        } catch (Exception e) {
            Log.e(TAG, "MESSAGE not delivered", e);
            return false;
        }
    }

    /**
     * Sends a SUBSCRIBE with the given headers; the NOTIFYs that follow are broadcast.
     */
    boolean subscribe(String uri, Map<String, String> headers) {
        try {
            Request request = request(Request.SUBSCRIBE, uri, uri, UUID.randomUUID().toString());
            request.addHeader(headerFactory.createExpiresHeader(expires));
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.setHeader(headerFactory.createHeader(header.getKey(), header.getValue()));
            }
            provider.getNewClientTransaction(request).sendRequest();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "SUBSCRIBE not sent", e);
            return false;
        }
    }

    /**
     * Stops the stack, after giving a pending unregistration a few seconds to finish.
     */
    public void stop() {
        long end = System.currentTimeMillis() + 3000;
        while (registered && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        provider.removeSipListener(this);
        sipStack.stop();
        registered = false;
    }

    private Request request(String method, String requestUri, String toUri, String callId) throws Exception {
        FromHeader from = headerFactory.createFromHeader(self, Long.toHexString(System.nanoTime()));
        List<ViaHeader> vias = new ArrayList<>();
        vias.add(headerFactory.createViaHeader(localHost, localPort, ListeningPoint.UDP, null));
        CallIdHeader callIdHeader = headerFactory.createCallIdHeader(callId);
        Request request = messageFactory.createRequest(addressFactory.createURI(requestUri), method, callIdHeader,
                headerFactory.createCSeqHeader(cseq.getAndAdd(10), method), from,
                headerFactory.createToHeader(addressFactory.createAddress(toUri), null), vias,
                headerFactory.createMaxForwardsHeader(70));
        SipURI contact = addressFactory.createSipURI(((SipURI) self.getURI()).getUser(), localHost);
        contact.setPort(localPort);
        request.addHeader(headerFactory.createContactHeader(addressFactory.createAddress(contact)));
        return request;
    }

    private static String callId(javax.sip.message.Message message) {
        return ((CallIdHeader) message.getHeader(CallIdHeader.NAME)).getCallId();
    }

    private static void broadcast(String action, Parcelable args, String remoteParty) {
        Context context = NgnApplication.getContext();
        Intent intent = new Intent(action).setPackage(context.getPackageName()).putExtra(NgnEventArgs.EXTRA_EMBEDDED, args);
        if (remoteParty != null) {
            intent.putExtra(NgnMessagingEventArgs.EXTRA_REMOTE_PARTY, remoteParty);
            intent.putExtra(NgnMessagingEventArgs.EXTRA_DATE, new Date().toString());
        }
        context.sendBroadcast(intent);
    }

    @Override
    public void processRequest(RequestEvent event) {
        Request request = event.getRequest();
        try {
            provider.sendResponse(messageFactory.createResponse(Response.OK, request));
        } catch (Exception e) {
            Log.e(TAG, "No answer sent to " + request.getMethod(), e);
        }
        byte[] content = request.getRawContent() == null ? new byte[0] : request.getRawContent();
        if (request.getMethod().equals(Request.NOTIFY)) {
            broadcast(NgnSubscriptionEventArgs.ACTION_SUBSCRIBTION_EVENT,
                    new NgnSubscriptionEventArgs(NgnSubscriptionEventTypes.INCOMING_NOTIFY, content), null);
        } else if (request.getMethod().equals(Request.MESSAGE)) {
            ContentTypeHeader type = (ContentTypeHeader) request.getHeader(ContentTypeHeader.NAME);
            String contentType = type == null ? "text/plain" : type.getContentType() + "/" + type.getContentSubType();
            broadcast(NgnMessagingEventArgs.ACTION_MESSAGING_EVENT,
                    new NgnMessagingEventArgs(NgnMessagingEventTypes.INCOMING, contentType, content),
                    ((FromHeader) request.getHeader(FromHeader.NAME)).getAddress().getURI().toString());
        }
    }

    @Override
    public void processResponse(ResponseEvent event) {
        Response response = event.getResponse();
        ClientTransaction transaction = event.getClientTransaction();
        int status = response.getStatusCode();
        if (status < 200) return;
        String method = ((CSeqHeader) response.getHeader(CSeqHeader.NAME)).getMethod();
        boolean challenged = status == Response.UNAUTHORIZED || status == Response.PROXY_AUTHENTICATION_REQUIRED;
        if (challenged && transaction != null && transaction.getRequest().getHeader(AuthorizationHeader.NAME) == null) {
            try {
                authenticationHelper.handleChallenge(response, transaction, provider, 5).sendRequest();
                return;
            } catch (Exception e) {
                Log.e(TAG, "Challenge not answered", e);
            }
        }
        if (method.equals(Request.REGISTER)) {
            boolean unregistering = transaction != null
                    && ((javax.sip.header.ExpiresHeader) transaction.getRequest().getHeader("Expires")).getExpires() == 0;
            if (status < 300) {
                registered = !unregistering;
                registrationEvent(unregistering ? NgnRegistrationEventTypes.UNREGISTRATION_OK
                        : NgnRegistrationEventTypes.REGISTRATION_OK, response.getReasonPhrase());
            } else {
                registered = false;
                registrationEvent(NgnRegistrationEventTypes.UNREGISTRATION_NOK, response.getReasonPhrase());
            }
        } else if (method.equals(Request.MESSAGE)) {
            CompletableFuture<Integer> answer = pendingMessages.remove(callId(response));
            if (answer != null) answer.complete(status);
        }
    }

    private void registrationEvent(NgnRegistrationEventTypes type, String phrase) {
        broadcast(NgnRegistrationEventArgs.ACTION_REGISTRATION_EVENT, new NgnRegistrationEventArgs(type, phrase), null);
    }

    @Override
    public void processTimeout(TimeoutEvent event) {
        Request request = event.getClientTransaction() == null ? null : event.getClientTransaction().getRequest();
        if (request == null) return;
        if (request.getMethod().equals(Request.REGISTER)) {
            registered = false;
            registrationEvent(NgnRegistrationEventTypes.UNREGISTRATION_NOK, "Request Timeout");
        } else if (request.getMethod().equals(Request.MESSAGE)) {
            CompletableFuture<Integer> answer = pendingMessages.remove(callId(request));
            if (answer != null) answer.complete(Response.REQUEST_TIMEOUT);
        }
    }

    @Override
    public void processIOException(IOExceptionEvent event) {
        Log.e(TAG, "SIP I/O error with " + event.getHost() + ":" + event.getPort());
    }

    @Override
    public void processTransactionTerminated(TransactionTerminatedEvent event) {
    }

    @Override
    public void processDialogTerminated(DialogTerminatedEvent event) {
    }
}
