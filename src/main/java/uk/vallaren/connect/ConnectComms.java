package uk.vallaren.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

import uk.vallaren.connect.device.ConnectDevice;
import uk.vallaren.connect.device.DeviceParameter;
import uk.vallaren.connect.enums.R7ActivationDesistStatus;
import uk.vallaren.connect.enums.R7ActivationState;
import uk.vallaren.connect.enums.R7CommandActionRequestType;
import uk.vallaren.connect.enums.R7CommandType;
import uk.vallaren.connect.enums.R7ConnectionState;
import uk.vallaren.connect.enums.R7LockState;
import uk.vallaren.connect.protocol.R7DeviceActivationDelegate;
import uk.vallaren.connect.protocol.R7DeviceDiscoveryDelegate;
import uk.vallaren.connect.protocol.R7DeviceMessagingDelegate;
import uk.vallaren.connect.protocol.R7DeviceResponseDelegate;

public class ConnectComms {

    private static String appVersion = "1.0.0";
    // The activation and credit service; the setting "rangerapp.connect" points it elsewhere.
    private static String serviceUrl = System.getProperty("rangerapp.connect", "http://connect.service.example/Connect/");

    private static int ackTimeoutMs = 10000;
    private static int usageTimeoutMs = 60000;
    private static int maxMessageLength = 332;
    static int maxTransferBytes = 256000;
    static final int MAX_INLINE_DATA_LENGTH = maxTransferBytes;

    static final UUID primaryServiceUuid;
    static final UUID secondaryServiceUuid;
    static final UUID mailboxServiceUuid;
    static final UUID dataServiceUuid;
    static final UUID softwareRevisionUuid;
    static final UUID rxServiceUuid;
    static final UUID commandServiceUuid;
    static final UUID fileServiceUuid;
    static final UUID statusServiceUuid;
    static final UUID pinServiceUuid;
    static final UUID gpsUuid;
    static final UUID iridiumUuid;

    // The position of an identifier in this table is the application id used on the device.
    private static final String[] applicationHashes = {
            "2f55d7cf4c8eef2582fd367bcc753cbc",
            "d3a8dc4b3dd6c9600044307bbf504ca4",
            "5e532e6935b8775aed80020ac6670c8a",
            "f9b610cf5baecd95b5d385932b84b8c0",
            "abe76ebc6011a5c24b912d0184a66b1c",
            "00a897308194b061f04d5c6fb9c677b1",
            "aab2d012ad1f197d609cce875dc26235",
            "e0e7178179f3e655031e923952f7f82b",
            "429e0259ee1b5e9393782dc8600ffd97",
            "61b135be0290584db143d108fdae7d6e",
            "8c588ada3fbc14bd21f24393c226e127",
            "fdd808d6741149c87a26ab847831f2b9",
            "2846831230e3059a35bddf92ce6c5191",
            "4bde45cf1150027a9ac0e949619df32a",
            "067ecc9533a0f8a8bbce5eb209efa790",
            "a5955b8da61acaa7c74126900fb90d2e",
            "98cacd7f347448ce8251ea4b71f4a85c",
            "0941f6d9ed74ecab83ea367204a22c8e",
            "bd9a2d750e598b7cd5a9e375281e03bd",
            "a924f83982a03a602f942e09665b130d",
            "8705e62a2e1cac9019be882fa020556b",
            "08e887770d9e974c16b39aa884262332",
            "b4444d48aa7c5a5ece3ce067c71feabc",
            "bf8a640e920b712bd902bb0b4671696f",
            "af088932a6ac9b6f591e7facdc927200",
            "7c5af63330bc0b6ea8a64d39974ccbe2",
            "efcdc476bb944e35de5e56b9d5607555",
            "88c6fd7cd4e2ee14fb4edbab6a24f030",
            "34430121e5f54ef7c2ea64830e2f993c",
            "498625844e8e3338182f2a9519f97247",
            "d8f51a79b8bfe06152889734c82b9763",
            "077cdadda7262565f4b3cf15588fc7bc",
            "9c9957c2c4008bead53d519560365943",
            "cbae10ee4d86090654a20bf163e90c1e",
            "abc241053530273f06ac1c8127f6075d",
            "f6333f53192a6243c04ce231e2ebb327",
            "5e01d4f5adaa621dda7f850b5f482e06",
            "0eceb2b15fb2694a982faa9374132177",
            "5e558c8bb298e634c759ccf8e7e48bf1",
            "fc693c09a16faab7806e64249b419e65",
            "122af895eb502e35661b5458c3f37ab2",
            "1c778d91ef0418b0d6d9f9b86fa2dad6",
            "429b71bf692ff2086bca3c99982dd78f",
            "1f1ba0df70254f2e9ccc3bc7ba88c836",
            "007b7154cc2ec1f69464d5ce4959d0a2",
            "bc922ae18cd7c573b1a5f83e1a2fbce3",
            "a4fafb274d4da599f36b2f42d23ca33e",
            "32e7577c094da4615fce453646d6a403",
            "a239dc94471980d660de196dd0fdccea",
            "00bb1bc07bcde6dc7f5b046643323ac7",
            "7ff3a3bc1d4b2baa333910ebccf26868",
            "19b1556afc2a38e80bb395d676c7e7e5",
            "5c7338074dc758a9bdb446ea64337904",
            "bbc615b279a5d0b50d09184b67548530",
            "d253593d60c19a516ff87f04ac112b8c",
            "f82786a2b7a85e9da75602ef43895491",
            "fcbd8d6df2e5ee8512b0fd98a02305bc",
            "908c0b4f8e6e721f18d2af994431aec5",
            "d630f0cf10f1da782fcc420793f255ec",
            "5dcf999f5552ba50ebab82427196f856",
            "5aed05eac94c9b7d695e54d5069a2450",
            "3ab6120bcf746a0a599053c32afc2ffd",
            "74a42e34a3559a6c43a3615229227d5a",
            "8dafcd8fe99e184aaae814eb17939f73",
            "9cc2e7af05b9ddc69065e631fbe9392e",
            "714e337be3e9d80bf6f1664a8ffda010",
            "8c6aa6c5cef87be4e22bcc8223fd1db9",
            "719f9949bc657f7df8adedb96dbe869a",
            "35a0dbb47f6fddb9c84bea07ae028d36",
            "a752e6d1a9f5aa8d500f2614769ff841",
            "6ca23ad8ddc7350f74bff63393552f2a",
            "5f47464cb92e6bacc6a9bd6155e34e37",
            "8e09987b51708129b6628adda93ea283",
            "329426dec906a35ee318fec9a09c455d",
            "e7a65894285f4fd73fa5ff1b585c302c",
            "2e1a74139f76e17f0132f86a8e9c81a4",
            "2a6be26df8e7f8a9594778819eea2449",
            "17b78ea9f8173e6fb2b99386b581652b",
            "6c6ef9337f747aa9499463b22225d9e0",
            "5307a480070689c701e7313ab254bb67",
            "d9f47f341bd2d7ef6e12c8b8dfd0e721",
            "44b9d7cb7aa71b767c1b4beb97b0d073",
            "d1f65828d71c6ba2665c0cb00bd14ca2",
            "36e0355b6dd6da92b56bd6d6619809fa",
            "74defe8083daa3029de2069fd34f052e",
            "7101147ae0c3a81c957a5651f28ce408",
            "d9b42915fa81d77bf26e45b8aaf9cfdb",
            "13006eeb4783786f5be341bc4802b8d6",
            "e50a0a8a94df91f5444c8713e2a43f09",
            "8d5ed0bb14379663d09879f0dfc6ae2d",
            "a865c8ecf32ddb6f7fc48ee947d205cc",
            "e761c9d86cab64e4f0b966133d581a1c",
            "1ad070536e79cd6e3fb4076ae30e488b",
            "d5bc7459cc0bf2f62722bb10f910626b",
            "b397bda2eb9ce3e426a4b13b39966ae9",
            "4ca7f39afc406429bf4fbe03e626acf5",
            "1061177f4b431b2f0d952d804c7798b5",
            "7de2c84eb54adec9d1b651f1dcc29906",
            "2d8578aa0cc7d8c9dd571aabbfa89583",
            "8a343f0139e8d5ca260bd9e463b3f3c0",
            "1fa0875a7471067a37edcd76d38b91b5",
            "312e1e7386532253cdbadf9f2a574bb1",
            "1450fdf5c295e51e39869a630e9783d7",
            "bf873edc8b7e82638c18db3b6a7e9616",
            "2678301d8ba6f8dc10ef1a851adb1288",
            "9a7087ca41ab6b14e6cbe02f4700fae8",
            "8266331713422103bfecfb043e175ad3",
            "420cb2aff7976ebf4af87bef35d37c73",
            "f42065140f6d4329588c95b53fcecccb",
            "63debc62ac1422715056a606531d767b",
            "7069faab785edd83818df990a85ef8c5",
            "bfd1f4c1a1f089669e04b8706df23dc8",
            "531cf4da630df3c4ad79f56186154cc5",
            "1e707aa5666d89e28e8c868b585890dd",
            "c754d10165293a7664db444e01b1f894",
            "8749a9845fa8154605a22ce820bb7fc7",
            "9720252825f66b6c93d4920f47ab0dff",
            "c226838b8374c5ef25df05d1a83a8691",
            "7c7bfe5a9d05a10c42bad9c9f3bdfc98",
            "065db86e6a397c07d3d8897d2d349831",
            "bda1c358c7bbb4d6c2f3ab2537959f13",
            "460db1845f3b1cdded467921754bea2c",
            "8b43957830bdcdd60885470740a08928",
            "0a7862ae0a7aa68e4a07aa060830506b",
            "bb44d9097cf7f9ea5ed13ac9ba79b780",
            "644450ad097efe03f916adad3a7613d8",
            "3083ee4ddc0dc0046d29a7c168a90b39",
            "cd5e7c66b8bb1d09d31ef36ca0db31dd",
            "bf16d044bc5611c99158e22e1087fda6",
            "6e61a0523ee1a3283bca72de147279ed",
            "609a3ac6032be9d5a51417f05c7343fe",
            "107abea0ee0c7f04c3331aff97ac0379",
            "e8fa0e0e258d8ae562e3e634618c8596",
            "3ccda406cd2edc8fcce0c7df6c7eb440",
            "5be0454e1b6c4c3e5130251bff72250c",
            "9b161812a5ec117def5a14650aee2c21",
            "3643ec29b43fb7ea1f75b8ac604bcc87",
            "cbe16b451e5c1c98f5297c705a010cb0",
            "063eecb72b1d27f1fc56cd0a03f52f71",
            "fce0f64ac8e15321ecfb7e9084d3e320",
            "c43e91f026d3fdffd9ff54dc2961711c",
            "91d7a0f660b755f2e289116bae47b002",
            "746db48f9d9e4e5b78c9064ae75e96c6",
            "a966b9c3b18946f8ae9d991af8f73b82",
            "2f483ee7aa1922a63d0efda3cc295031",
            "5180dbbc89939b27b94bcdc18e37e45d",
            "a7e0957187c66135a3ddc7b2f5b239d3",
            "56cd65427d02007f4d288d7f5d551487",
            "e1919359bbda766e7e7eade33e470b73",
            "6cafa1185857bb4dfa67692479f36b60",
            "44c972e4adb48fb6063cac8bc3003142",
            "02d721d47c57ff0bea0be589ef121eb4",
            "5472675c8c611914b1957686da43e9b2",
            "708cbef52623a20657074806fb2ad573",
            "81b2264ebeea8b3aea1b6f1c16124c16",
            "5e918f4ceaae7fe0bf117e47187713d7",
            "ef257b2bd287397d9941ec0939160dc0",
            "e82b36e9210d487ac356daa09f929cc6",
            "8f3f4dea8d7b086bbe6ca88559834aac",
            "a76cf8c230aab104753328d3163a365e",
            "bbdf72d55d74f1c0b0bba44f78ac544d",
            "8dbb9dfc848b2cdc8285d445caaced6a",
            "b5feb33f40eae72cbaaca3f0187e9462",
            "943bf55c5341fd3e3c90c1f1b67a8481",
            "6fcbf2d4c19bc0b1a9ea83270c276e88",
            "bb92fb308f419ae63964b77a00f8f92a",
            "9297739a6c9adaf5f29af0ce0a585e70",
            "4fedfcae07384b5e88866f14a55b96ed",
            "9f4423d30e33f9a2d4fb26d6cb30d4e9",
            "c9d2ac254f8a3892dbe02fe35c35bfea",
            "318b413e80a42d3606ff6649134cc615",
            "abf9372d5a7b8e53636eddf5a8dfe26d",
            "c87c6613ec52c91503a9dc110a44827e",
            "b342480ea26a4a47305714220e749ca3",
            "a35cb10f0f0f3c7ea7d49aa296bbe5ca",
            "19b2332bd21484b414448151167815b6",
            "629bf806eca7593689532ccb1629b00f",
            "09932ae68e83fc740ebcfd07fbe57007",
            "51287c3f8cb5f52d8919e5f7c9270a7a",
            "6e3da1f0d4a2ca3958051ab0339e71ad",
            "afade2a83dda605d0554b245a3c66667",
            "0ccee9cdcb438c87df56040487d783aa",
            "0c31a07b4b44d7e66f6ac40cded09b6f",
            "58390c883f3a149fdbf2753c9cc70a8c",
            "2130557e21c4e6af2663bd865c2c2c01",
            "efbcd310148e68e7a168a07738f7ef21",
            "2bd6f8ac3e956c875630d207cd8321e4",
            "e4e3a7fae9303e666c283e7158c739a3",
            "91d644229af0f6287e2c9639144e5add",
            "5a1d875ef81933203d701616f0527d8f",
            "12eeaca42351fa2180bb50350e778be8",
            "95489cf2fddf7a4c6b5c924224753127",
            "db6db62d9353e0e1d89becac25189641",
            "780bf20b69421c74608af8b96e71d755",
            "e7b5a970cfe860b3abf1ebaa2d4fd478",
            "21d17e25310717bfbe421a095b6cb9f3",
            "b3e8e1e0c4126f0b85f616aaf58ba22f",
            "c77f0a0268338fe45a68f7d581cf2f5b",
            "a18a15fb910a8983d7a51532aa23c853",
            "f2ed080389078b3fbea5b448f1bd2438",
            "838408bbdcad583ba8a2c84439880c9b",
            "b92bc91406a0cf0cc800eaea72bbf2c3",
            "8aafc572de76921aea7528abe775a53a",
            "b7e85821836438c50cd1ed3772ae4352",
            "95d610bf881737c0a5357b520d81fdae",
            "84c156bc88570cd5ce05ce8baf034e4d",
            "02742d1878b505ee367a47f22d3852f0",
            "d8bc96be8c643118660142bd6ccace50",
            "c0541bd5fc2b884dd32309da7703053c",
            "c8b4d1ca536ee30ff39bd1903a356492",
            "011af9cffb6225187e2164b2128ba127",
            "982c8a1dce3d2365e325e7d943bd1c8b",
            "a197b33412f7749e4830f7693093827c",
            "dbf47aeb0db228a579bb80880169d639",
            "b6bdea7dd29f3c78735e8e1b7d6f8453",
            "ff540498e0aaccb5b938289befc2de17",
            "e9846a7423afb81970773308413ee37a",
            "c949f561a315ffd258ea6e4e5e2cc419",
            "e3efbf09ffa91416d3bec2cb68a7e712",
            "3e048897486ce1bec7798e470fd85bc6",
            "00932c1e5d955ac1f3946740154bc39c",
            "00ab6f0c2cb278a2fed2eb97a66268d3",
            "4a9cb2800e9e4c69f1664701a21b6441",
            "d5ec44af390201688d7c2f6fa827e835",
            "ee217ea43d21ddddd50c840bc608500c",
            "a4aba16726129221af4ae5c132bfc953",
            "38d8fff97120ad7b543a8cf179e98ab3",
            "c19789551180509a6fa0699a2333e8ad",
            "3f7f43b66773788a938493fb65becb77",
            "486d8b1af72cd9ffc2f50639c001327a",
            "9f4c4ffaced660b70ef1750af6b257a2",
            "370e5e05bec6775c0f79a8afe3e1e640",
            "c42017f9abeba544578a47eec56318e9",
            "5b1b63e6e039312dddaa907fef4d266b",
            "f7f88ba9da428dc491c24c8e446316b0",
            "46433e54a48994ce5dbe3f503181f6ab",
            "976baad392a31557a02a6aeef2a61ed7",
            "7408e7861ff4d4128cc93ddcc94b24fd",
            "21dfbcc058b9a643f5b8a9a8ddc1d0c0",
            "962dea1eba4687013da86e12edd06a69",
            "b03cf2cec525bfc3ea19cdff17ca8e70",
            "50ca6fb7e933fdfb4d95bfdcaa91df93",
            "51c3c25b4ee1fcaf5b9fd02d6b10347a",
            "5c9660db1287912d7f7fe9960d198aa4",
            "b6f444e6a867bcfc219fb19609d7ac21",
            "82e5e8f0da8549a6642a87a026454540",
            "2c3e5f85239506d6457f8ed4e947c258",
            "af9f66e46da6a4cd7c8d4d38dd3038d9",
            "4787aaabe88df4d15b54aa4fe4696f4f",
            "9909567e86d57e4ce67dbd593e3a6e29",
            "bbe462d56814a3c7b49cf7312845225f",
            "c07fa639475922bf9a93613c9c6edf91",
            "c92008fdb811da103bedcdd802757325",
            "5dcd1a5d4bdf8678cc17db3005356cdd",
            "40f77abfef040444d120ee3efed640d1",
            "a119dea9f5d437324731c07a0e6c0483",
    };

    private static ConnectComms instance = null;

    static Context appContext;
    static Handler mainHandler;

    short applicationId;
    long deviceMac;

    private String imei;

    CommandQueue transferQueue;
    private MessageChunkCombiner responseBuffer;
    GattOperationQueue characteristicRequester;

    private int creditBalance;

    private Runnable usageTimeoutTask;
    private Runnable ackTimeoutTask;

    BluetoothGattCharacteristic firmwareCharacteristic = null;
    BluetoothGattCharacteristic transmitCharacteristic = null;
    BluetoothGattCharacteristic rxCharacteristic = null;
    BluetoothGattCharacteristic inboxCharacteristic = null;
    BluetoothGattCharacteristic outboxCharacteristic = null;
    BluetoothGattCharacteristic imeiCharacteristic = null;
    BluetoothGattCharacteristic lockCharacteristic = null;
    BluetoothGattCharacteristic locationCharacteristic = null;
    BluetoothGattCharacteristic batteryCharacteristic = null;
    BluetoothGattCharacteristic extraCharacteristic = null;

    BluetoothAdapter bluetoothAdapter = null;
    BluetoothDevice bluetoothDevice = null;
    BluetoothGatt gattConnection = null;

    private ConnectDevice connectDevice = null;
    private R7ConnectionState connectionState = R7ConnectionState.R7ConnectionStateIdle;

    R7LockState lockState = R7LockState.R7LockStateLocked;
    ArrayList<BluetoothDevice> discoveredDevices = new ArrayList<>();
    ArrayList<BluetoothGattCharacteristic> characteristics = new ArrayList<>();

    private Date creditBalanceUpdated = null;
    private Date creditBalanceRequested = null;
    private R7ActivationState activationState = R7ActivationState.R7ActivationStateUnknown;
    String activationIdentifier = null;
    private Date activationTime = null;
    private String activationAccount = null;

    public WeakReference<R7DeviceDiscoveryDelegate> discoveryDelegate = null;
    public WeakReference<R7DeviceResponseDelegate> responseDelegate = null;
    public WeakReference<R7DeviceMessagingDelegate> fileTransferDelegate = null;
    public WeakReference<R7DeviceActivationDelegate> activationDelegate = null;
    public WeakReference<R7DeviceMessagingDelegate> messagingDelegate = null;
    private boolean usageTimeoutDisabled = false;

    final GattCallback scanCallback;

    protected ConnectComms() {
        BluetoothManager bluetoothService = (BluetoothManager) appContext.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothService.getAdapter();
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled()) {
                Log.i("CONNECT", "BLE OFF TURNING ON");
                if (!bluetoothAdapter.enable()) {
                    Log.i("CONNECT", "BLE AIR PLANE");
                }
            } else {
                Log.i("CONNECT", "BLE OK");
            }
        } else {
            Log.i("CONNECT", "NO BLE");
        }

        scanCallback = new GattCallback(this);
        creditBalance = 0;
        creditBalanceUpdated = null;
        creditBalanceRequested = null;
        setConnectionState(R7ConnectionState.R7ConnectionStateIdle);
    }

    private BluetoothGattCharacteristic findCharacteristic(UUID id) {
        Iterator<BluetoothGattCharacteristic> iterator = characteristics.iterator();

        BluetoothGattCharacteristic element;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            element = iterator.next();
        } while (!element.getUuid().equals(id));

        return element;
    }

    private Date utcDate(int day, int ticks) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.DAY_OF_YEAR, day);
        cal.set(Calendar.SECOND, ticks);
        return cal.getTime();
    }

    private void decrementCredits(int by) {
        Log.i("CONNECT", "Decrementing " + by + " credits");
        if (this.creditBalance >= by) {
            int val = this.creditBalance - by;
            this.setCreditBalance(val < 0 ? 0 : val);
        } else {
            this.setCreditBalance(0);
        }

    }

    private void dispatchCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (connectDevice != null) {
            DeviceParameter param = connectDevice.parameterForCharacteristic(characteristic.getUuid());
            if (param != null) {
                connectDevice.valueUpdated(characteristic.getUuid(), characteristic.getValue());
                if (responseDelegate != null && responseDelegate.get() != null) {
                    mainHandler.post(new ParameterUpdatedTask(this, param));
                }

            } else {
                Log.w("CONNECT", "I don't know " + characteristic + " " + characteristic.getUuid());
            }
        }
    }

    void onCharacteristicUpdated(BluetoothGattCharacteristic characteristic, byte[] value) {
        byte[] messageValue;
        short msgId;
        long sourceMac;
        if (characteristic.equals(firmwareCharacteristic)) {
            Log.w("CONNECT", "FIRMARE " + firmwareCharacteristic.getStringValue(0).replaceAll("[^\\p{Print}]", ""));
            if (firmwareCharacteristic.getValue().length > 0) {
                onFirmwareRead();
            } else {
                Log.e("CONNECT", "NO FIRMWARE?");
                disconnect();
            }

        } else if (characteristic.equals(rxCharacteristic)) {
            Log.w("CONNECT", "RX " + HexUtils.toHexString(rxCharacteristic.getValue()));
            responseBuffer.addChunk(value);
            messageValue = responseBuffer.extractMessage();
            if (messageValue != null) {
                processCommand(messageValue);
            }

        } else if (characteristic.equals(inboxCharacteristic)) {
            Log.i("CONNECT", "Inbox " + HexUtils.toHexString(inboxCharacteristic.getValue()));
            msgId = inboxCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0).shortValue();
            if (messagingDelegate != null && messagingDelegate.get() != null) {
                mainHandler.post(new InboxChangedTask(this, msgId));
            }

        } else if (characteristic.equals(outboxCharacteristic)) {
            Log.i("CONNECT", "Outbox " + HexUtils.toHexString(outboxCharacteristic.getValue()));
            ByteBuffer response = ByteBuffer.wrap(value);
            sourceMac = 0L | (long) (response.get() & 255);
            sourceMac = sourceMac << 8 | (long) (response.get() & 255);
            sourceMac = sourceMac << 8 | (long) (response.get() & 255);
            sourceMac = sourceMac << 8 | (long) (response.get() & 255);
            sourceMac = sourceMac << 8 | (long) (response.get() & 255);
            byte appId = response.get();
            short messageId = response.getShort();
            Log.i("CONNECT", "MSU " + sourceMac + " " + appId + " " + messageId + " ");
            if (messageId != 0) {
                Log.i("CONNECT", "MESSAGE STATUS UPDATE " + sourceMac + " " + appId + " " + messageId);
                if (sourceMac == deviceMac && appId == applicationId) {
                    if (messagingDelegate != null && messagingDelegate.get() != null) {
                        mainHandler.post(new MessageStatusChangedTask(this, messageId));
                    }
                } else {
                    Log.w("CONNECT", "THIS STATUS UPDATE IS NOT FOR ME");
                }
            }

        } else if (characteristic.equals(lockCharacteristic)) {
            R7LockState state = R7LockState.values()[characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0)];
            if (lockState != state) {
                lockState = state;
                if (lockState == R7LockState.R7LockStateIncorrectPin) {
                    lockState = R7LockState.R7LockStateLocked;
                }

                Log.i("CONNECT", "LS TO " + lockState);
                if (responseDelegate != null && responseDelegate.get() != null) {
                    mainHandler.post(new LockStateChangedTask(this));
                }
            }

        } else if (characteristic.equals(imeiCharacteristic)) {
            imei = characteristic.getStringValue(0).replaceAll("[^\\p{Print}]", "");
            Log.i("CONNECT", "Z " + HexUtils.toHexString(imeiCharacteristic.getValue()) + " >> " + imei);
            if (com.google.common.base.Strings.isNullOrEmpty(imei)) {
                imei = null;
                Log.e("CONNECT", "NO HIDMEI");
            } else {
                Log.i("CONNECT", imei);
            }
        } else if (characteristic.equals(locationCharacteristic)) {
            if (locationCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0) > 0) {
                parseLocation(locationCharacteristic.getValue());
            }

        } else if (characteristic.equals(batteryCharacteristic)) {
            int batt = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            Log.i("CONNECT", "Battery Update " + batt);
            if (responseDelegate != null && responseDelegate.get() != null) {
                mainHandler.post(new BatteryLevelTask(this, batt));
            }

        } else {
            dispatchCharacteristic(characteristic);
        }
    }

    private void scheduleUsageTimeout(Boolean on) {
        if (usageTimeoutTask != null) {
            mainHandler.removeCallbacks(usageTimeoutTask);
            usageTimeoutTask = null;
        }

        if (on && !usageTimeoutDisabled) {
            usageTimeoutTask = new UsageTimeoutTask(this);
            mainHandler.postDelayed(usageTimeoutTask, usageTimeoutMs);
        }

    }

    private void createDeviceFromName(String firmware) {
        ConnectDevice device = DeviceFactory.createDevice(bluetoothDevice.getName(), firmware, this);
        if (device != null) {
            connectDevice = device;
            BluetoothGattCharacteristic element;
            for (Iterator<BluetoothGattCharacteristic> iterator = characteristics.iterator(); iterator.hasNext(); connectDevice.discovered(element.getUuid())) {
                element = iterator.next();
            }
        } else if (responseDelegate != null && responseDelegate.get() != null) {
            mainHandler.post(new UnknownDeviceTask(this));
        }
    }

    void sendCommand(Command command) {
        mainHandler.post(new SendCommandTask(this, command));
    }

    void saveActivationState(R7ActivationState activationState, String identifier, String account) {
        String actIdentifier = "R7_ACT_" + this.deviceMac + "_" + this.applicationId;
        String actTime = "R7_ACT_TIME_" + this.deviceMac + "_" + this.applicationId;
        String actState = "R7_ACT_STATE_" + this.deviceMac + "_" + this.applicationId;
        String actAccount = "R7_ACT_ACT_" + this.deviceMac + "_" + this.applicationId;
        SharedPreferences.Editor editor = appContext.getSharedPreferences("uk.vallaren.connect", Context.MODE_PRIVATE).edit();
        if (activationState == R7ActivationState.R7ActivationStateActivated) {
            editor.putString(actIdentifier, identifier);
        } else {
            editor.remove(actIdentifier);
        }

        editor.putLong(actTime, (new Date()).getTime());
        editor.putInt(actState, activationState.ordinal());
        editor.putString(actAccount, account);
        this.activationIdentifier = identifier;
        this.activationTime = new Date();
        this.activationState = activationState;
        this.activationAccount = account;
        editor.commit();
    }

    void setConnectionState(R7ConnectionState newState) {
        R7ConnectionState previousState = connectionState;
        connectionState = newState;
        Log.d("CONNECT", "Switching from " + previousState + " to " + newState);
        if (responseDelegate != null && responseDelegate.get() != null) {
            mainHandler.post(new ConnectionStateChangedTask(this, newState, previousState));
        }

    }

    void requestMessageDelete(short messageId) {
        if (messageId != 0) {
            Log.i("CONNECT", "DM " + messageId);
            sendCommand(new DeleteMessageCommand(deviceMac, applicationId, messageId));
        }

    }

    private void processFrameworkCommand(short messageId, R7CommandType commandType, byte[] message) {
        Log.w("CONNECT", "PCF " + commandType);
        if (commandType == R7CommandType.R7CommandTypeGetNextMessage) {
            byte messageActualAppId = message[0];
            byte frameworkScope = message[1];
            if (applicationId != messageActualAppId && messageActualAppId > 0) {
                Log.i("CONNECT", "PCF - NFM [Application = %i]");
            } else {
                Log.w("CONNECT", "FC " + frameworkScope + " [Actual " + messageActualAppId + "]");
                boolean success = false;
                R7ActivationDesistStatus desistReason;
                if (frameworkScope == 0) {
                    desistReason = R7ActivationDesistStatus.R7ActivationDesistStatusNoActivation;
                    success = this.desistActivation(desistReason);
                } else if (frameworkScope == 1) {
                    desistReason = R7ActivationDesistStatus.R7ActivationDesistStatusNoApp;
                    success = this.desistActivation(desistReason);
                } else if (frameworkScope == 2) {
                    success = this.processCreditUpdate(message);
                } else if (frameworkScope == 3) {
                    success = this.processActivationSuccess(message);
                } else if (frameworkScope == 4) {
                    success = this.processUnsuccessfulActivation(message);
                } else if (frameworkScope == 5) {
                    success = this.processIncapableActivation(message);
                } else {
                    Log.i("CONNECT", "Unknown FM " + messageId);
                    success = true;
                }

                if (success && messageId != 0) {
                    Log.i("CONNECT", "Should Delete " + messageId);
                    this.sendCommand(new DeleteMessageCommand(this.deviceMac, (short) 0, messageId));
                }
            }
        }

    }

    void scheduleAckTimeout(boolean enable) {
        if (ackTimeoutTask != null) {
            mainHandler.removeCallbacks(ackTimeoutTask);
            ackTimeoutTask = null;
        }

        if (enable) {
            ackTimeoutTask = new AckTimeoutTask(this);
            mainHandler.postDelayed(ackTimeoutTask, ackTimeoutMs);
        }

    }

    void handleCharacteristicRequest(byte[] message) {
        ByteBuffer packet = ByteBuffer.wrap(message);
        short token = packet.getShort();
        GattOperationQueue requester;
        BluetoothGattCharacteristic characteristic;
        UUID characteristicId;
        if (token == 12) {
            Log.i("CONNECT", "REQ FIRM");
            requester = characteristicRequester;
            characteristic = firmwareCharacteristic;
            requester.read(characteristic);
        } else if (token == 88) {
            Log.i("CONNECT", "REQ IMEI");
            requester = characteristicRequester;
            characteristic = imeiCharacteristic;
            requester.read(characteristic);
        } else if (token == 40) {
            Log.i("CONNECT", "REQ LOCK");
            requester = characteristicRequester;
            characteristic = lockCharacteristic;
            requester.read(characteristic);
        } else if (token == 84) {
            Log.i("CONNECT", "REQ LOC");
            requester = characteristicRequester;
            characteristic = locationCharacteristic;
            requester.read(characteristic);
        } else if (token == 107) {
            requester = characteristicRequester;
            characteristic = batteryCharacteristic;
            requester.read(characteristic);
        } else if (token == 16) {
            Log.i("CONNECT", "REQ GPS");
            characteristicId = gpsUuid;
            requestCharacteristic(characteristicId);
        } else if (token == 20) {
            Log.i("CONNECT", "REQ IRIDIUM");
            characteristicId = iridiumUuid;
            requestCharacteristic(characteristicId);
        } else if (token == 103) {
            Log.i("CONNECT", "REQ OUTBOX");
        } else if (token == 99) {
            Log.i("CONNECT", "REQ INBOX");
        } else {
            Log.w("CONNECT", "PGN SKIP " + message + " " + token);
        }

    }

    private boolean desistActivation(R7ActivationDesistStatus status) {
        Log.i("CONNECT", "doFrameworkDesistAppActivation");
        clearActivation();
        if (activationDelegate != null && activationDelegate.get() != null) {
            mainHandler.post(new ActivationDesistedTask(this, status));
        }

        return true;
    }

    void setCreditBalance(int newVal) {
        Log.w("CONNECT", "Credit Update from " + creditBalance + " to " + newVal);
        creditBalance = newVal;
        creditBalanceUpdated = new Date();
        SharedPreferences.Editor editor = appContext.getSharedPreferences("uk.vallaren.connect", Context.MODE_PRIVATE).edit();
        String creditBalKey = "R7_CRE_BAL_" + deviceMac + "_" + applicationId;
        String creditUpdatedKey = "R7_CRE_UPD_" + deviceMac + "_" + applicationId;
        editor.putInt(creditBalKey, creditBalance);
        editor.putLong(creditUpdatedKey, creditBalanceUpdated.getTime());
        editor.commit();
        if (responseDelegate != null && responseDelegate.get() != null) {
            mainHandler.post(new CreditBalanceChangedTask(this, newVal));
        }

    }

    void requestAppMessageStatus(short messageId) {
        Log.i("CONNECT", "AMS " + messageId);
        sendCommand(new AcknowledgeMessageStatusCommand(deviceMac, applicationId, messageId));
    }

    private void processApplicationCommand(short messageId, R7CommandType commandType, byte[] message) {
        Log.w("CONNECT", "processCommandApplication " + commandType);
        if (commandType == R7CommandType.R7CommandTypeGetNextMessage) {
            Log.i("CONNECT", "R7CommandTypeGetNextMessage Response");
            if (messageId != 0) {
                if (messagingDelegate != null && messagingDelegate.get() != null) {
                    mainHandler.post(new MessageReceivedTask(this, messageId, message));
                }
            } else if (messagingDelegate != null && messagingDelegate.get() != null) {
                mainHandler.post(new NoMessageTask(this));
            }
        } else if (commandType == R7CommandType.R7CommandTypeSendMessage) {
            Log.i("CONNECT", "R7CommandTypeSendMessage Response");
            if (messagingDelegate != null && messagingDelegate.get() != null) {
                mainHandler.post(new MessageSentTask(this, messageId));
            }
        } else if (commandType == R7CommandType.R7CommandTypePin) {
            Log.i("CONNECT", "R7CommandTypePin Response -> " + messageId);
        } else if (commandType == R7CommandType.R7CommandTypeAcknowledgeMessageStatus) {
            Log.i("CONNECT", "R7CommandTypeAcknowledgeMessageStatus Response");
        } else if (commandType == R7CommandType.R7CommandTypeSendFileSegment) {
            Log.i("CONNECT", "R7CommandTypeSendFileSegment Response");
            pumpTransferQueue();
        } else if (commandType == R7CommandType.R7CommandTypeActionRequest) {
            int actionType = messageId >> 8 & 255;
            Log.i("CONNECT", "R7CommandTypeActionRequest Response " + actionType);

            try {
                R7CommandActionRequestType requestActionType = R7CommandActionRequestType.values()[actionType];

                if (requestActionType == R7CommandActionRequestType.R7CommandActionRequestPositionUpdate || requestActionType == R7CommandActionRequestType.R7CommandActionRequestPositionUpdateLastKnown || requestActionType == R7CommandActionRequestType.R7CommandActionRequestTypeMailboxCheck || requestActionType == R7CommandActionRequestType.R7CommandActionRequestTypeSendAlert || requestActionType == R7CommandActionRequestType.R7CommandActionRequestTypeSendManual) {
                    if (responseDelegate != null && responseDelegate.get() != null) {
                        mainHandler.post(new ActionRequestResponseTask(this, requestActionType));
                    }
                } else if (requestActionType == R7CommandActionRequestType.R7CommandActionRequestTypeBatteryUpdate) {
                    characteristicRequester.read(batteryCharacteristic);
                } else if (requestActionType == R7CommandActionRequestType.R7CommandActionRequestShippingMode) {
                    Log.w("CONNECT", "Disconnecting in 1 second");
                    mainHandler.postDelayed(new ShippingModeDisconnectTask(this), 1000L);
                }
            } catch (Exception e) {
                Log.e("CONNECT", "Unknown R7CommandTypeActionRequest command" + actionType);
                Log.d("CONNECT", e.toString());
            }
        } else if (commandType == R7CommandType.R7CommandTypeDeleteMessage) {
            Log.i("CONNECT", "R7CommandTypeDeleteMessage Response");
        } else {
            Log.w("CONNECT", "Unknown MR");
        }

    }

    // Decodes a bit-packed position report: latitude, longitude, seconds of day, battery,
    // heading, speed, altitude, temperature and day of year.
    private void parseLocation(byte[] bytes) {
        int lat = (bytes[0] & 255) << 17;
        lat += (bytes[1] & 255) << 9;
        lat += (bytes[2] & 255) << 1;
        lat += (bytes[3] & 128) >> 7;
        double latF = ((double) lat / 1.0E5D - 90.0D);
        int lon = (bytes[3] & 127) << 19;
        lon += (bytes[4] & 255) << 11;
        lon += (bytes[5] & 255) << 3;
        lon += (bytes[6] & 224) >> 5;
        double lonF = ((double) lon / 1.0E5D - 180.0D);
        int ticks = (bytes[6] & 31) << 12;
        ticks += (bytes[7] & 255) << 4;
        ticks += (bytes[8] & 240) >> 4;
        int battery = (bytes[8] & 15) << 3;
        battery += (bytes[9] & 224) >> 5;
        Log.i("CONNECT", "Batt: " + battery);
        int heading = (bytes[9] & 31) << 4;
        heading += (bytes[10] & 240) >> 4;
        int speedMphTenths = (bytes[10] & 15) << 6;
        speedMphTenths += (bytes[11] & 252) >> 2;
        float speed = speedMphTenths / 10.0F;
        int alt = (bytes[11] & 3) << 12;
        alt += (bytes[12] & 255) << 4;
        alt += (bytes[13] & 240) >> 4;
        if (alt > 15800) {
            alt -= 16384;
        }
        int temp = (bytes[13] & 15) << 7;
        temp += (bytes[14] & 254) >> 1;
        double tempF = ((double) temp / 10.0D - 40.0D);
        Log.i("CONNECT", "Temp: " + tempF);
        int lastTxDay = (bytes[14] & 1) << 8;
        lastTxDay += (bytes[15] & 255) >> 0;
        Date lastTx = utcDate(lastTxDay, ticks);
        Location location = new Location("CONNECT");
        location.setAccuracy(0.0F);
        location.setLatitude(latF);
        location.setLongitude(lonF);
        location.setAltitude((double) alt);
        location.setTime(lastTx.getTime());
        location.setSpeed(speed);
        location.setBearing((float) heading);
        if (responseDelegate != null && responseDelegate.get() != null) {
            mainHandler.post(new LocationUpdateTask(this, location));
        }

    }

    // Header: length (2), command type (1), device MAC (5), scope (1), message id (2).
    // Scope 0 addresses the framework, otherwise the application id.
    private void processCommand(byte[] bytes) {
        Log.i("CONNECT", "Process Command " + bytes.toString());
        ByteBuffer packet = ByteBuffer.wrap(bytes);
        int length = packet.getShort();
        byte commandTypeRaw = packet.get();
        long sourceMac = 0L | (long) (packet.get() & 255);
        sourceMac = sourceMac << 8 | (long) (packet.get() & 255);
        sourceMac = sourceMac << 8 | (long) (packet.get() & 255);
        sourceMac = sourceMac << 8 | (long) (packet.get() & 255);
        sourceMac = sourceMac << 8 | (long) (packet.get() & 255);
        short scope = (short) packet.get();
        short messageId = packet.getShort();
        if (sourceMac != deviceMac || scope != applicationId && scope != 0) {
            Log.w("CONNECT", "TCINFM - " + scope + " on " + sourceMac + " [ID: " + applicationId + " on " + deviceMac + "]");
        } else {
            try {
                R7CommandType cmd = R7CommandType.values()[commandTypeRaw];
                int mSize;
                byte[] message;
                if (scope == 0) {
                    length += 2;
                    mSize = length - 9 - 2;
                    message = new byte[mSize];
                    System.arraycopy(bytes, 11, message, 0, mSize);
                    processFrameworkCommand(messageId, cmd, message);
                } else if (length >= 12) {
                    length += 2;
                    mSize = length - 11 - 2;
                    message = new byte[mSize];
                    System.arraycopy(bytes, 11, message, 0, mSize);
                    processApplicationCommand(messageId, cmd, message);
                } else {
                    processApplicationCommand(messageId, cmd, null);
                }
            } catch (Exception e) {
                Log.e("CONNECT", "Error with processCommand");
                e.printStackTrace();
            }

        }
    }

    private boolean processCreditUpdate(byte[] msg) {
        Log.i("CONNECT", "doFrameworkCreditUpdate");
        msg[0] = 0;
        msg[1] = 0;
        ByteBuffer packet = ByteBuffer.wrap(msg);
        packet.get();
        int val = packet.getInt();
        setCreditBalance(val < 0 ? 0 : val);
        return true;
    }

    private boolean processUnsuccessfulActivation(byte[] bytes) {
        Log.i("CONNECT", "doFrameworkUnsuccessfulAppActivation");
        clearActivation();
        if (activationDelegate != null && activationDelegate.get() != null) {
            mainHandler.post(new ActivationUnsuccessfulTask(this));
        }

        return true;
    }

    private boolean processIncapableActivation(byte[] bytes) {
        Log.i("CONNECT", "doFrameworkIncapableAppActivation");
        clearActivation();
        if (activationDelegate != null && activationDelegate.get() != null) {
            mainHandler.post(new ActivationIncapableTask(this));
        }

        return true;
    }

    private boolean processActivationSuccess(byte[] bytes) {
        Log.i("CONNECT", "AR - GOOD");
        Log.i("CONNECT", "Z:" + HexUtils.toHexString(bytes));
        ArrayList<Integer> marks = new ArrayList<>();

        for (int i = 0; i < bytes.length; ++i) {
            if (bytes[i] == -1) {
                marks.add(i);
            }
        }

        if (marks.size() < 2) {
            Log.i("CONNECT", "MARKER MISSMATCH");
            return false;
        } else {
            int len1 = marks.get(0) - 5;
            int len2 = marks.get(1) - marks.get(0) - 1;
            byte[] data1 = new byte[len1];
            byte[] data2 = new byte[len2];
            System.arraycopy(bytes, 5, data1, 0, len1);
            System.arraycopy(bytes, marks.get(0) + 1, data2, 0, len2);
            String identifier = new String(data2, StandardCharsets.UTF_8);
            String account = new String(data1, StandardCharsets.UTF_8);
            String password = "";
            if (marks.size() == 3) {
                int len3 = marks.get(2) - marks.get(1) - 1;
                int len4 = bytes.length - marks.get(2) - 3;
                byte[] data3 = new byte[len3];
                byte[] data4 = new byte[len4];
                System.arraycopy(bytes, marks.get(1) + 1, data3, 0, len3);
                System.arraycopy(bytes, marks.get(2) + 1, data4, 0, len4);
                password = new String(data4, StandardCharsets.UTF_8);
            }

            saveActivationState(R7ActivationState.R7ActivationStateActivated, identifier, account);
            if (activationDelegate != null && activationDelegate.get() != null) {
                mainHandler.post(new ActivationSucceededTask(this, password, account));
            }

            return true;
        }
    }

    public static ConnectComms getConnectComms() {
        if (instance == null) {
            throw new RuntimeException();
        } else {
            return instance;
        }
    }

    public static void init(Context context) {
        synchronized (ConnectComms.class) {
            if (appContext != null) {
                throw new RuntimeException();
            } else {
                appContext = context;
                mainHandler = new Handler(appContext.getMainLooper());
                instance = new ConnectComms();
            }
        }
    }

    private void clearStoredIdentity() {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("uk.vallaren.connect", Context.MODE_PRIVATE).edit();
        editor.remove("R7_MAC");
        editor.remove("R7_MAC_MSG");
        editor.commit();
    }

    private void loadActivationState() {
        String actIdentifier = "R7_ACT_" + this.deviceMac + "_" + this.applicationId;
        String actTime = "R7_ACT_TIME_" + this.deviceMac + "_" + this.applicationId;
        String actState = "R7_ACT_STATE_" + this.deviceMac + "_" + this.applicationId;
        String actAccount = "R7_ACT_ACT_" + this.deviceMac + "_" + this.applicationId;
        String creditBalKey = "R7_CRE_BAL_" + this.deviceMac + "_" + this.applicationId;
        String creditUpdatedKey = "R7_CRE_UPD_" + this.deviceMac + "_" + this.applicationId;
        SharedPreferences prefs = appContext.getSharedPreferences("uk.vallaren.connect", Context.MODE_PRIVATE);
        if (prefs.contains(actIdentifier)) {
            activationState = R7ActivationState.values()[prefs.getInt(actState, 0)];
            activationIdentifier = prefs.getString(actIdentifier, null);
            activationTime = new Date(prefs.getLong(actTime, 0L));
            activationAccount = prefs.getString(actAccount, null);
            creditBalanceUpdated = new Date(prefs.getLong(creditUpdatedKey, 0L));
            creditBalance = prefs.getInt(creditBalKey, 0);
        }
    }

    private void clearActivation() {
        String actIdentifier = "R7_ACT_" + this.deviceMac + "_" + this.applicationId;
        String actTime = "R7_ACT_TIME_" + this.deviceMac + "_" + this.applicationId;
        String actState = "R7_ACT_STATE_" + this.deviceMac + "_" + this.applicationId;
        String actAccount = "R7_ACT_ACT_" + this.deviceMac + "_" + this.applicationId;
        SharedPreferences.Editor editor = appContext.getSharedPreferences("uk.vallaren.connect", Context.MODE_PRIVATE).edit();
        editor.remove(actIdentifier);
        editor.remove(actTime);
        editor.remove(actState);
        editor.remove(actAccount);
        editor.commit();
        activationState = R7ActivationState.R7ActivationStatePending;
        activationTime = null;
        activationIdentifier = null;
    }

    private void syncMessageStatus() {
        if (this.isConnected()) {
            this.sendCommand(new ActionRequestCommand(this.deviceMac, (short) 0, R7CommandActionRequestType.R7CommandActionRequestTypeUpdateMessageStatus));
            this.sendCommand(new ActionRequestCommand(this.deviceMac, this.applicationId, R7CommandActionRequestType.R7CommandActionRequestTypeUpdateMessageStatus));
        } else {
            this.notifyNotConnected();
        }

    }

    private void requestCreditBalanceIfMissing() {
        if (creditBalanceRequested == null) {
            this.requestCreditBalanceIp();
        }

    }

    private void onFirmwareRead() {
        if (firmwareCharacteristic != null && transmitCharacteristic != null && rxCharacteristic != null && inboxCharacteristic != null && lockCharacteristic != null && imeiCharacteristic != null) {
            characteristicRequester.read(imeiCharacteristic);
            createDeviceFromName(new String(firmwareCharacteristic.getValue()).replace("\u0000", ""));
            completeInitialConnection();
        }

    }

    private void completeInitialConnection() {
        Log.i("CONNECT", "initialConnection");
        scheduleAckTimeout(true);
        loadActivationState();
        setConnectionState(R7ConnectionState.R7ConnectionStateConnected);
        requestCreditBalanceIfMissing();
        syncMessageStatus();
        requestBatteryStatus();
        characteristicRequester.read(inboxCharacteristic);
        characteristicRequester.read(outboxCharacteristic);
        // Null for a device the factory does not know, which UnknownDeviceTask reports.
        if (connectDevice != null) {
            connectDevice.initialConnection();
        }
        enableUsageTimeout();
        if (responseDelegate != null && responseDelegate.get() != null) {
            ((R7DeviceResponseDelegate) responseDelegate.get()).deviceConnected(connectDevice, isActivated(), isLocked());
        }

    }

    final void pumpTransferQueue() {
        if (!transferQueue.busy) {
            this.sendNextQueuedMessage();
        }

    }

    final void sendNextQueuedMessage() {
        QueuedCommand cmd = transferQueue.next();
        if (cmd != null) {
            characteristicRequester.write(transmitCharacteristic, cmd.getData());
            if (cmd.getType() == R7CommandType.R7CommandTypeSendFileSegment) {
                if (fileTransferDelegate != null && fileTransferDelegate.get() != null) {
                    mainHandler.post(new FileSegmentSentTask(this, cmd));
                }

                if (cmd.getSegmentNumber() == cmd.getSegmentCount() && fileTransferDelegate != null && fileTransferDelegate.get() != null) {
                    mainHandler.post(new FileTransferCompleteTask(this));
                }
            } else if (cmd.getMessageId() != 0) {
                if (messagingDelegate != null && messagingDelegate.get() != null) {
                    mainHandler.post(new MessageSegmentSentTask(this, cmd));
                }

                if (cmd.getSegmentNumber() == cmd.getSegmentCount() && messagingDelegate != null && messagingDelegate.get() != null) {
                    mainHandler.post(new MessageTransmittedTask(this, cmd));
                }
            }
        }

        this.scheduleUsageTimeout(Boolean.valueOf(true));
    }

    final void notifyNotConnected() {
        if (responseDelegate != null && responseDelegate.get() != null) {
            mainHandler.post(new NotConnectedTask(this));
        }

    }

    final long generateRandomDeviceId() {
        double glob = 1.0D;
        Random generator = new Random();
        double val = generator.nextDouble();
        val *= Math.pow(2.0D, 40.0D) - glob;
        return Double.valueOf(val).longValue();
    }

    public void activate(String login, String password) {
        if (this.internetConnectionAvailable().booleanValue()) {
            this.activateIp(login, password);
        } else {
            this.activateSatellite(login, password);
        }

    }

    public void activateCancel() {
        this.clearActivation();
    }

    public void activateIp(String login, String password) {
        if (this.imei == null) {
            Log.e("CONNECT", "NO IMEI - Device not ready, try again");
            if (activationDelegate != null && activationDelegate.get() != null) {
                mainHandler.post(new ActivationNotReadyTask(this));
            }

        } else {
            String model = Build.MODEL;
            model = model.trim();
            Uri.Builder uriBuilder = Uri.parse(serviceUrl + "Activate?").buildUpon();
            uriBuilder.appendQueryParameter("app", String.valueOf(this.applicationId));
            uriBuilder.appendQueryParameter("mac", String.valueOf(this.deviceMac));
            uriBuilder.appendQueryParameter("login", login);
            uriBuilder.appendQueryParameter("password", password);
            uriBuilder.appendQueryParameter("imei", this.imei);
            uriBuilder.appendQueryParameter("deviceModel", model);
            uriBuilder.appendQueryParameter("deviceName", "Android Device");
            uriBuilder.appendQueryParameter("connect", appVersion);
            String url = uriBuilder.build().toString();
            if (activationDelegate != null && activationDelegate.get() != null) {
                mainHandler.post(new ActivationStartedTask(this));
            }

            WebService.getInstance(appContext).request(url, new ActivationResponseListener(this), new ActivationErrorListener(this));
        }
    }

    public void activateSatellite(String login, String password) {
        if (!this.isConnected() || this.isActivated() || com.google.common.base.Strings.isNullOrEmpty(login) || com.google.common.base.Strings.isNullOrEmpty(password)) {
            if (activationDelegate != null && activationDelegate.get() != null) {
                mainHandler.post(new ActivationRefusedTask(this));
            }

        } else {
            saveActivationState(R7ActivationState.R7ActivationStateActivating, null, null);
            if (activationDelegate != null && activationDelegate.get() != null) {
                mainHandler.post(new SatelliteActivationStartedTask(this));
            }

            sendCommand(new SendMessageCommand(deviceMac, applicationId, login, password, this.generateMessageId()));
        }

    }

    public void changePin(short oldPin, short pin) {
        if (this.isConnected()) {
            sendCommand(new PinCommand(deviceMac, applicationId, oldPin, pin));
        }

    }

    public void connect(String macString) {
        if (connectionState == R7ConnectionState.R7ConnectionStateReady || connectionState == R7ConnectionState.R7ConnectionStateDiscovering) {
            this.stopDiscovery();
            mainHandler.post(new ConnectTask(this, macString));
        }

    }

    public String convertDataToString(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }

    public byte[] convertStringToData(String input) {
        return input.getBytes(StandardCharsets.UTF_8);
    }

    public int creditsForMessageWithData(byte[] data) {
        return (int) Math.ceil(data.length / 50.0F);
    }

    public int creditsForMessageWithString(String input) {
        return (int) Math.ceil(input.length() / 50.0F);
    }

    public void disableUsageTimeout() {
        Log.w("CONNECT", "disableUsageTimeout");
        this.usageTimeoutDisabled = true;
        this.scheduleUsageTimeout(Boolean.valueOf(false));
    }

    public void disconnect() {
        if (this.gattConnection != null) {
            this.gattConnection.disconnect();
            this.gattConnection.close();
        }

        this.firmwareCharacteristic = null;
        this.transmitCharacteristic = null;
        this.rxCharacteristic = null;
        this.inboxCharacteristic = null;
        this.outboxCharacteristic = null;
        this.imeiCharacteristic = null;
        this.lockCharacteristic = null;
        this.locationCharacteristic = null;
        this.batteryCharacteristic = null;
        this.extraCharacteristic = null;
        this.bluetoothDevice = null;
        this.gattConnection = null;
        this.connectDevice = null;
        this.lockState = R7LockState.R7LockStateLocked;
        this.characteristics.clear();
        // Emptied, not dropped: a later connect does not enable the identifier again.
        this.transferQueue = new CommandQueue();
        this.responseBuffer = new MessageChunkCombiner();
        this.characteristicRequester = null;
        this.setConnectionState(R7ConnectionState.R7ConnectionStateIdle);
        mainHandler.post(new DisconnectedTask(this));
    }

    public void enableUsageTimeout() {
        Log.w("CONNECT", "enableUsageTimeout");
        this.usageTimeoutDisabled = false;
        this.scheduleUsageTimeout(Boolean.valueOf(true));
    }

    public void enableWithApplicationIdentifier(String applicationIdentifier) {
        short foundAppId = -1;
        int index;
        if (applicationIdentifier != null) {
            for (index = 0; index < applicationHashes.length; ++index) {
                if (applicationHashes[index].equalsIgnoreCase(applicationIdentifier)) {
                    foundAppId = (short) index;
                    break;
                }
            }
        }

        if (foundAppId == -1) {
            throw new RuntimeException();
        } else {
            applicationId = foundAppId;
            characteristics = new ArrayList<>();
            transferQueue = new CommandQueue();
            responseBuffer = new MessageChunkCombiner();
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                setConnectionState(R7ConnectionState.R7ConnectionStateReady);
                if (responseDelegate != null && responseDelegate.get() != null) {
                    mainHandler.post(new BluetoothReadyTask(this));
                }
            } else {
                setConnectionState(R7ConnectionState.R7ConnectionStateOff);
            }

        }
    }

    public void factoryReset() {
        if (this.isConnected() && !this.isLocked()) {
            sendCommand(new ActionRequestCommand(deviceMac, applicationId, R7CommandActionRequestType.R7CommandActionRequestFactoryReset));
        } else {
            this.notifyNotConnected();
        }

    }

    public void fileTransferCancel() {
        if (this.isConnected() && !this.isLocked()) {
            transferQueue.removeByType(R7CommandType.R7CommandTypeSendFileSegment);
        }

    }

    public void fileTransferWithData(byte[] data, String recipient) {
        Log.i("CONNECT", "fileTransferForData " + data.length + " to " + recipient);
        mainHandler.post(new SendDataTask(this, data, recipient));
    }

    public short generateMessageId() {
        double glob = 1.0D;
        Random generator = new Random();
        double val = generator.nextDouble();
        val *= Math.pow(2.0D, 16.0D) - glob;
        return Double.valueOf(val).shortValue();
    }

    public String getActivationAccount() {
        return activationAccount;
    }

    public String getActivationIdentifier() {
        return this.activationIdentifier;
    }

    public R7ActivationState getActivationState() {
        return this.activationState;
    }

    public Date getActivationTime() {
        return this.activationTime;
    }

    public int getCreditBalance() {
        return creditBalance;
    }

    public Date getCreditBalanceRequested() {
        return creditBalanceRequested;
    }

    public Date getCreditBalanceUpdated() {
        return creditBalanceUpdated;
    }

    public ConnectDevice getCurrentDevice() {
        return this.connectDevice;
    }

    public String getHardwareIdentifier() {
        return imei;
    }

    public R7ConnectionState getState() {
        return connectionState;
    }

    public String getVersion() {
        return appVersion;
    }

    public Boolean internetConnectionAvailable() {
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    public Boolean isActivated() {
        return activationState == R7ActivationState.R7ActivationStateActivated;
    }

    public Boolean isBluetoothReady() {
        return bluetoothAdapter.isEnabled();
    }

    public Boolean isConnected() {
        return connectionState == R7ConnectionState.R7ConnectionStateConnected;
    }

    public Boolean isCreditAvailable() {
        return creditBalance > 0;
    }

    public Boolean isLocked() {
        return lockState == R7LockState.R7LockStateLocked;
    }

    public Boolean isMessagingAvailiable() {
        return true;
    }

    public Boolean isMessagingReady() {
        return this.isConnected() && this.isActivated() && this.isCreditAvailable();
    }

    public void notifyCharacteristic(UUID characteristic, boolean notify) {
        Log.w("CONNECT", "ANDROID HAS LIMITED NOTIFICATION ABILITY!");
        throw new RuntimeException();
    }

    public void requestAlert() {
        if (this.isConnected() && !this.isLocked()) {
            sendCommand(new ActionRequestCommand(deviceMac, applicationId, R7CommandActionRequestType.R7CommandActionRequestTypeSendAlert));
        } else {
            this.notifyNotConnected();
        }

    }

    public void requestBatteryStatus() {
        if (this.isConnected()) {
            sendCommand(new ActionRequestCommand(deviceMac, applicationId, R7CommandActionRequestType.R7CommandActionRequestTypeBatteryUpdate));
        } else {
            this.notifyNotConnected();
        }

    }

    public void requestBeep() {
        if (this.isConnected()) {
            sendCommand(new ActionRequestCommand(deviceMac, applicationId, R7CommandActionRequestType.R7CommandActionRequestBeep));
        } else {
            this.notifyNotConnected();
        }

    }

    public void requestCharacteristic(UUID characteristicId) {
        if (this.connectionState == R7ConnectionState.R7ConnectionStateConnected) {
            Iterator<BluetoothGattCharacteristic> iterator = characteristics.iterator();

            while (iterator.hasNext()) {
                BluetoothGattCharacteristic element = iterator.next();
                if (element.getUuid().equals(characteristicId)) {
                    characteristicRequester.read(element);
                }
            }
        } else {
            this.notifyNotConnected();
        }

    }

    public void requestCreditBalanceIp() {
        if (!this.isConnected() || !this.isActivated()) {
            return;
        }

        Uri.Builder uriBuilder = Uri.parse(serviceUrl + "Credit?").buildUpon();
        uriBuilder.appendQueryParameter("key", String.valueOf(this.activationIdentifier));
        uriBuilder.appendQueryParameter("mac", String.valueOf(this.deviceMac));
        uriBuilder.appendQueryParameter("connect", appVersion);
        String url = uriBuilder.build().toString();
        WebService.getInstance(appContext).request(url, new CreditBalanceResponseListener(this), null);
    }

    public void requestCreditBalanceSatellite() {
        if (this.isConnected() && this.isActivated()) {
            sendCommand(new CreditBalanceCommand(deviceMac, applicationId, this.generateMessageId()));
        }

    }

    public void requestCurrentGpsPosition() {
        if (this.isConnected()) {
            sendCommand(new ActionRequestCommand(deviceMac, applicationId, R7CommandActionRequestType.R7CommandActionRequestPositionUpdate));
        } else {
            this.notifyNotConnected();
        }

    }

    public void requestGeofenceCentre() {
    }

    public void requestLastKnownGpsPosition() {
        if (this.isConnected()) {
            sendCommand(new ActionRequestCommand(deviceMac, applicationId, R7CommandActionRequestType.R7CommandActionRequestPositionUpdateLastKnown));
        } else {
            this.notifyNotConnected();
        }

    }

    public void requestManual() {
        if (this.isConnected() && !this.isLocked()) {
            sendCommand(new ActionRequestCommand(deviceMac, applicationId, R7CommandActionRequestType.R7CommandActionRequestTypeSendManual));
        } else {
            this.notifyNotConnected();
        }

    }

    public void requestNextMessage() {
        if (this.isConnected()) {
            sendCommand(new GetNextMessageCommand(deviceMac, (short) 0));
            Command command = new GetNextMessageCommand(deviceMac, applicationId);
            sendCommand(command);
        } else {
            this.notifyNotConnected();
        }

    }

    public void requestSatelliteMessageCheck() {
        if (this.isConnected() && !this.isLocked()) {
            sendCommand(new ActionRequestCommand(deviceMac, applicationId, R7CommandActionRequestType.R7CommandActionRequestTypeMailboxCheck));
        } else {
            this.notifyNotConnected();
        }

    }

    public void reset() {
        this.disconnect();
        this.clearStoredIdentity();
        this.clearActivation();
    }

    public short sendMessageWithData(byte[] data) {
        short msgId = this.generateMessageId();
        if (data.length < maxMessageLength) {
            int msgCost = this.creditsForMessageWithData(data);
            Log.i("CONNECT", "This message will use " + msgCost + " credits");
            if (!this.isMessagingReady()) {
                this.notifyNotConnected();
            } else if (msgCost < creditBalance) {
                sendCommand(new SendPayloadCommand(deviceMac, applicationId, msgId, data));
                decrementCredits(msgCost);
            } else if (messagingDelegate != null && messagingDelegate.get() != null) {
                mainHandler.post(new InsufficientCreditTask(this, msgId));
            }
        } else if (messagingDelegate != null && messagingDelegate.get() != null) {
            mainHandler.post(new MessageTooLongTask(this, msgId));
        }

        return msgId;
    }

    public short sendMessageWithString(String message) {
        return this.sendMessageWithData(message.getBytes(StandardCharsets.UTF_8));
    }

    public short sendRawMessageWithData(byte[] data) {
        throw new RuntimeException();
    }

    public void startDiscovery() {
        setConnectionState(R7ConnectionState.R7ConnectionStateDiscovering);
        discoveredDevices.clear();
        bluetoothAdapter.startLeScan(scanCallback);
    }

    public void stopDiscovery() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(scanCallback);
        }

        setConnectionState(bluetoothAdapter != null && bluetoothAdapter.isEnabled() ? R7ConnectionState.R7ConnectionStateReady : R7ConnectionState.R7ConnectionStateIdle);
    }

    public void trimMemory(int level) {
        if (level >= 20) {
            this.disconnect();
        }

    }

    public void unlock(short pin) {
        if (this.isConnected()) {
            sendCommand(new PinCommand(deviceMac, applicationId, pin, pin));
        }

    }

    public void updateCharacteristic(UUID characteristicId, byte[] data) {
        if (this.connectionState == R7ConnectionState.R7ConnectionStateConnected) {
            BluetoothGattCharacteristic characteristic = this.findCharacteristic(characteristicId);
            if (characteristic != null) {
                characteristicRequester.write(characteristic, data);
            } else {
                Log.w("CONNECT", "Unknown Characteristic " + characteristicId);
            }
        } else {
            this.notifyNotConnected();
        }

    }

    public void updateDevice() {
        if (this.isConnected() && !this.isLocked()) {
            sendCommand(new ActionRequestCommand(deviceMac, applicationId, R7CommandActionRequestType.R7CommandActionRequestTypeInstallUpdates));
        } else {
            this.notifyNotConnected();
        }

    }

    static {
        primaryServiceUuid = UUID.fromString("cf17c69c-9d80-4ffb-8fa3-f81a83170cef");
        secondaryServiceUuid = UUID.fromString("d0701859-7e41-47b1-af19-fb305f98ab51");
        mailboxServiceUuid = UUID.fromString("4de3e821-2f25-4da0-b696-d06f81f46a52");
        dataServiceUuid = UUID.fromString("a7a6f930-1ad0-4a68-9d85-1228fc3e5c19");
        softwareRevisionUuid = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");
        rxServiceUuid = UUID.fromString("b266cf58-8aa9-4491-a3e6-4876b4ee6efc");
        commandServiceUuid = UUID.fromString("049e8f08-78a3-443a-9517-58dab1ce721d");
        fileServiceUuid = UUID.fromString("d6f3af9a-cea4-4220-a7ee-8eced1534af3");
        statusServiceUuid = UUID.fromString("8c0a3f8b-fccb-482a-8406-e6ad57b324f4");
        pinServiceUuid = UUID.fromString("a84c417a-3380-4a4b-a885-f926a647bb3c");
        gpsUuid = UUID.fromString("9c6edb37-11e7-4055-9fc7-ee27d10d6848");
        iridiumUuid = UUID.fromString("0063046d-51f7-4c5b-be3a-37fce82a5500");
    }
}
