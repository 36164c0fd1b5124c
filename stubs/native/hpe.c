/*
 * Stand-in for the push vendor's native engine libhpe (absent: proprietary). It implements the
 * native methods of com.torlazo.hpe.jni.HpnsEngineAdapter that the Java code calls and answers
 * through the static callbacks of com.torlazo.hpe.jni.HpnsPlatformAdapter, as the Java side
 * expects. It opens no connection:
 *  - nmSystemInit reads the server address (meta-data HPNS_SERVERIP_ID, else HPNS_DNS_ID resolved
 *    through getIpViaDNS -> nmsProcessDnsResult) and the channel id; with an address and the
 *    network up the engine is online and keeps a heart-beat timer (HpnsTimer id 0).
 *  - nmsSendAuthReqToEngine(appId, accountId) registers the app: the registration id is made from
 *    the app id and the account (app id in hex + FNV-1a hash of the account); the answer goes back
 *    through SendNotificationToNS (msgId 1; 4 when the account, and so the id, changed).
 *  - nmsSendUnReqToEngine forgets the app (msgId 3). Offline requests answer code 100 (no server
 *    address) or 102 (network down), the SDK's codes.
 *  - nmsSendMsgToEngine(appId, payload) is the downlink: a message for a registered app is handed
 *    to ProcessNotification.
 *  - the status queries answer from this state.
 * Built by the Maven build (exec-maven-plugin) into target/native/libhpe.so.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

#define MAX_APPS 32
#define TIMER_HEART_BEAT 0
#define HEART_BEAT_SECONDS 300
#define MSG_REGISTERED 1
#define MSG_PUSHED 2
#define MSG_UNREGISTERED 3
#define MSG_REGID_CHANGED 4
#define CODE_OK 0
#define CODE_SERVICE_NOT_AVAILABLE 100
#define CODE_TOO_MANY_REGISTRATIONS 101
#define CODE_INVALID_DATA_CONNECTION 102
#define STATUS_STOPPED 0
#define STATUS_OFFLINE 1
#define STATUS_ONLINE 2

struct app {
    int appId;
    char account[128];
    char regId[40];
};

static struct {
    int status;
    int netUp;
    int channelId;
    int serverIp;
    int napps;
    struct app apps[MAX_APPS];
} eng;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static jclass platformClass;
static jclass regInfoClass;

static int java_failed(JNIEnv *env) {
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
        return 1;
    }
    return 0;
}

static int call_int(JNIEnv *env, const char *name) {
    jmethodID m = (*env)->GetStaticMethodID(env, platformClass, name, "()I");
    jint r = m ? (*env)->CallStaticIntMethod(env, platformClass, m) : -1;
    return java_failed(env) ? -1 : r;
}

static void call_str(JNIEnv *env, const char *name, char *out, size_t size) {
    jmethodID m = (*env)->GetStaticMethodID(env, platformClass, name, "()Ljava/lang/String;");
    jstring s = m ? (jstring) (*env)->CallStaticObjectMethod(env, platformClass, m) : NULL;
    out[0] = 0;
    if (java_failed(env) || s == NULL) {
        return;
    }
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(out, size, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    (*env)->DeleteLocalRef(env, s);
}

static void call_void(JNIEnv *env, const char *name, const char *sig, ...) {
    va_list args;
    jmethodID m = (*env)->GetStaticMethodID(env, platformClass, name, sig);
    if (m) {
        va_start(args, sig);
        (*env)->CallStaticVoidMethodV(env, platformClass, m, args);
        va_end(args);
    }
    java_failed(env);
}

/* hands an SHpnsRegInfo to SendNotificationToNS or ProcessNotification */
static void notify_java(JNIEnv *env, const char *callback, int appId, const char *regId, int msgId,
                        int code, jstring payLoad) {
    jmethodID ctor = (*env)->GetMethodID(env, regInfoClass, "<init>",
                                         "(ILjava/lang/String;IILjava/lang/String;)V");
    jstring jRegId = (*env)->NewStringUTF(env, regId);
    jobject info = ctor ? (*env)->NewObject(env, regInfoClass, ctor, appId, jRegId, msgId, code, payLoad) : NULL;
    if (!java_failed(env) && info != NULL) {
        call_void(env, callback, "(Ljava/lang/Object;)V", info);
        (*env)->DeleteLocalRef(env, info);
    }
    (*env)->DeleteLocalRef(env, jRegId);
}

/* recomputes the status under the lock; returns 1 on going online, -1 on going offline */
static int update_status_locked(void) {
    int old = eng.status;
    if (old == STATUS_STOPPED) {
        return 0;
    }
    eng.status = (eng.netUp && eng.serverIp != 0) ? STATUS_ONLINE : STATUS_OFFLINE;
    if (eng.status == STATUS_ONLINE && old != STATUS_ONLINE) {
        return 1;
    }
    return (eng.status != STATUS_ONLINE && old == STATUS_ONLINE) ? -1 : 0;
}

static void apply_change(JNIEnv *env, int change) {
    if (change > 0) {
        call_void(env, "nmsSetTimer", "(II)V", TIMER_HEART_BEAT, HEART_BEAT_SECONDS);
    } else if (change < 0) {
        call_void(env, "nmsKillTimer", "(I)V", TIMER_HEART_BEAT);
    }
}

/* a.b.c.d -> int with the first octet in the lowest byte (as CommonUtils.ip2Long), 0 if not IPv4 */
static int parse_ip(const char *s) {
    unsigned a, b, c, d;
    char rest;
    if (sscanf(s, "%u.%u.%u.%u%c", &a, &b, &c, &d, &rest) != 4 || a > 255 || b > 255 || c > 255 || d > 255) {
        return 0;
    }
    return (int) (a | (b << 8) | (c << 16) | ((unsigned) d << 24));
}

static struct app *find_app(int appId) {
    for (int i = 0; i < eng.napps; i++) {
        if (eng.apps[i].appId == appId) {
            return &eng.apps[i];
        }
    }
    return NULL;
}

static void make_reg_id(int appId, const char *account, char *out, size_t size) {
    unsigned long long h = 1469598103934665603ULL;
    for (const unsigned char *p = (const unsigned char *) account; *p; p++) {
        h = (h ^ *p) * 1099511628211ULL;
    }
    snprintf(out, size, "%08x%016llx", (unsigned) appId, h);
}

static int offline_code_locked(void) {
    return eng.netUp ? CODE_SERVICE_NOT_AVAILABLE : CODE_INVALID_DATA_CONNECTION;
}

static void get_utf(JNIEnv *env, jstring s, char *out, size_t size) {
    out[0] = 0;
    if (s != NULL) {
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        snprintf(out, size, "%s", c);
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
}

#define JNI(ret, name) JNIEXPORT ret JNICALL Java_com_torlazo_hpe_jni_HpnsEngineAdapter_##name

JNI(void, nmSystemInit)(JNIEnv *env, jobject self) {
    jclass p = (*env)->FindClass(env, "com/torlazo/hpe/jni/HpnsPlatformAdapter");
    jclass r = (*env)->FindClass(env, "com/torlazo/hpe/struct/SHpnsRegInfo");
    if (p == NULL || r == NULL) {
        return; /* NoClassDefFoundError is pending for the caller */
    }
    if (platformClass != NULL) {
        (*env)->DeleteGlobalRef(env, platformClass);
        (*env)->DeleteGlobalRef(env, regInfoClass);
    }
    platformClass = (jclass) (*env)->NewGlobalRef(env, p);
    regInfoClass = (jclass) (*env)->NewGlobalRef(env, r);

    char serverIp[64];
    char dnsHost[256];
    int channelId = call_int(env, "adpterGetChannelID");
    call_str(env, "adpterGetServerIp", serverIp, sizeof serverIp);
    call_str(env, "adpterGetDNSHost", dnsHost, sizeof dnsHost);

    pthread_mutex_lock(&lock);
    memset(&eng, 0, sizeof eng);
    eng.netUp = 1;
    eng.channelId = channelId;
    eng.serverIp = parse_ip(serverIp);
    eng.status = STATUS_OFFLINE;
    int change = update_status_locked();
    int resolve = eng.serverIp == 0 && dnsHost[0] != 0;
    pthread_mutex_unlock(&lock);

    apply_change(env, change);
    if (resolve) {
        jstring host = (*env)->NewStringUTF(env, dnsHost);
        call_void(env, "getIpViaDNS", "(Ljava/lang/String;)V", host);
        (*env)->DeleteLocalRef(env, host);
    }
}

JNI(void, nmsSystemDestroy)(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    int wasOnline = eng.status == STATUS_ONLINE;
    eng.status = STATUS_STOPPED;
    eng.napps = 0;
    pthread_mutex_unlock(&lock);
    if (wasOnline && platformClass != NULL) {
        apply_change(env, -1);
    }
}

JNI(void, nmsSendAuthReqToEngine)(JNIEnv *env, jobject self, jint appId, jstring accountId) {
    char account[128];
    char regId[40] = "";
    int msgId = MSG_REGISTERED;
    int code = CODE_OK;
    get_utf(env, accountId, account, sizeof account);

    pthread_mutex_lock(&lock);
    struct app *a = find_app(appId);
    if (eng.status != STATUS_ONLINE) {
        code = offline_code_locked();
    } else if (a != NULL && strcmp(a->account, account) == 0) {
        snprintf(regId, sizeof regId, "%s", a->regId);
    } else if (a == NULL && eng.napps == MAX_APPS) {
        code = CODE_TOO_MANY_REGISTRATIONS;
    } else {
        if (a == NULL) {
            a = &eng.apps[eng.napps++];
            a->appId = appId;
        } else {
            msgId = MSG_REGID_CHANGED;
        }
        snprintf(a->account, sizeof a->account, "%s", account);
        make_reg_id(appId, account, a->regId, sizeof a->regId);
        snprintf(regId, sizeof regId, "%s", a->regId);
    }
    pthread_mutex_unlock(&lock);

    notify_java(env, "SendNotificationToNS", appId, regId, msgId, code, NULL);
}

JNI(void, nmsSendUnReqToEngine)(JNIEnv *env, jobject self, jint appId, jstring accountId) {
    char regId[40] = "";
    int code = CODE_OK;

    pthread_mutex_lock(&lock);
    struct app *a = find_app(appId);
    if (eng.status != STATUS_ONLINE) {
        code = offline_code_locked();
    } else if (a != NULL) {
        snprintf(regId, sizeof regId, "%s", a->regId);
        *a = eng.apps[--eng.napps];
    }
    pthread_mutex_unlock(&lock);

    notify_java(env, "SendNotificationToNS", appId, regId, MSG_UNREGISTERED, code, NULL);
}

JNI(void, nmsSendMsgToEngine)(JNIEnv *env, jobject self, jint appId, jstring payLoad) {
    char regId[40] = "";

    pthread_mutex_lock(&lock);
    struct app *a = eng.status == STATUS_ONLINE ? find_app(appId) : NULL;
    if (a != NULL) {
        snprintf(regId, sizeof regId, "%s", a->regId);
    }
    pthread_mutex_unlock(&lock);

    if (regId[0] != 0) {
        notify_java(env, "ProcessNotification", appId, regId, MSG_PUSHED, CODE_OK, payLoad);
    }
}

JNI(void, nmsSendTimerMsgToEngine)(JNIEnv *env, jobject self, jint timerId) {
    pthread_mutex_lock(&lock);
    int beat = timerId == TIMER_HEART_BEAT && eng.status == STATUS_ONLINE;
    pthread_mutex_unlock(&lock);

    if (beat) {
        call_void(env, "nmsSetTimer", "(II)V", TIMER_HEART_BEAT, HEART_BEAT_SECONDS);
    }
    /* the timer receiver took the wake lock before calling in */
    call_void(env, "nmsReleaseWeakupLock", "(I)V", timerId);
}

JNI(void, nmsProcessNetworkStatechanged)(JNIEnv *env, jobject self, jint state) {
    pthread_mutex_lock(&lock);
    /* high half: 1 = a network is active, 2 = none */
    eng.netUp = ((state >> 16) & 0xffff) == 1;
    int change = update_status_locked();
    pthread_mutex_unlock(&lock);
    apply_change(env, change);
}

JNI(void, nmsProcessDnsResult)(JNIEnv *env, jobject self, jint ip) {
    pthread_mutex_lock(&lock);
    if (eng.serverIp == 0) {
        eng.serverIp = ip;
    }
    int change = update_status_locked();
    pthread_mutex_unlock(&lock);
    apply_change(env, change);
}

JNI(jstring, nmsQueryRegIdViaAppId)(JNIEnv *env, jobject self, jint appId) {
    char regId[40] = "";
    pthread_mutex_lock(&lock);
    struct app *a = find_app(appId);
    if (a != NULL) {
        snprintf(regId, sizeof regId, "%s", a->regId);
    }
    pthread_mutex_unlock(&lock);
    return (*env)->NewStringUTF(env, regId);
}

JNI(jint, nmsGetchannelId)(JNIEnv *env, jobject self) {
    return eng.channelId;
}

JNI(jint, nmsGetMajorVersion)(JNIEnv *env, jobject self) {
    return 5;
}

JNI(jint, nmsGetMinorVersion)(JNIEnv *env, jobject self) {
    return 0;
}

JNI(jstring, nmsGetVersion)(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "5.0");
}

JNI(jint, nmsGetStatus)(JNIEnv *env, jobject self) {
    return eng.status;
}
