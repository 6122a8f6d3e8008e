/*
 * ckslibrary.c - stand-in for the vendor's native dialer engine behind
 * com.component.Ckslibrary, written for this project. It does plain local work only:
 * it stores what it is given, plays the servers' part in-process (sign-in, call setup,
 * RTP echo, balance URL) by calling the Java callbacks synchronously, and is configured
 * through Java system properties ("ckslibrary.*") read at call time.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct { jbyte *data; jsize len; jint count; } Bytes;

/* setCredentials string arguments, in declaration order. */
enum { C_USERNAME, C_PASSWORD, C_REALM, C_DOMAIN, C_IFACE_IP, C_AUTH_IP, C_AUTH_DOMAIN,
       C_TRANSPORT, C_NAT, C_UA, C_HA, C_COUNT };

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char *cred[C_COUNT];
static jint cred_proto, cred_auth_port, cred_reg_exp, cred_retry, cred_max_retry, cred_retry_delay;
static jlong cred_acq_exp;
static jboolean cred_flag;
static Bytes addr_auth, addr_dns, addr_report;      /* SetAddresses a1, a2, a3 */
static Bytes cached[4];                             /* setCachedAttributes arrays, types */
static jboolean cached_flags[4];
static char *last_number, *custom_pass, *csum_version;
static jint local_port, platinum_opcode, ping_interval, csum_type, csum_value;
static jboolean auth_domain_resolved, hold, mute, report_settings = JNI_TRUE,
                custom_auth_result, use_custom_auth, connection_ok, vpn_requested;
static int balance_server_connected, balance_requests;

/* ---------- helpers ---------- */

static void clear_exc(JNIEnv *env)
{
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
}

static char *dup_jstr(JNIEnv *env, jstring s)
{
	const char *c;
	char *r;
	if (s == NULL)
		return NULL;
	c = (*env)->GetStringUTFChars(env, s, NULL);
	if (c == NULL) { clear_exc(env); return NULL; }
	r = strdup(c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return r;
}

static void set_str(char **dst, char *val) { free(*dst); *dst = val; }

static void bytes_free(Bytes *b) { free(b->data); b->data = NULL; b->len = 0; b->count = 0; }

static Bytes bytes_copy(const Bytes *src)
{
	Bytes b = *src;
	b.data = b.len > 0 ? malloc((size_t)b.len) : NULL;
	if (b.data != NULL) memcpy(b.data, src->data, (size_t)b.len);
	else b.len = 0;
	return b;
}

/* Copies a Java byte[] (null = empty) into a freshly allocated buffer. */
static Bytes bytes_from_java(JNIEnv *env, jbyteArray a, jint count)
{
	Bytes b = { NULL, 0, count };
	if (a != NULL && (b.len = (*env)->GetArrayLength(env, a)) > 0) {
		b.data = malloc((size_t)b.len);
		if (b.data == NULL) b.len = 0;
		else (*env)->GetByteArrayRegion(env, a, 0, b.len, b.data);
	}
	return b;
}

static jbyteArray bytes_to_java(JNIEnv *env, const jbyte *data, jsize len)
{
	jbyteArray a = (*env)->NewByteArray(env, len);
	if (a != NULL && len > 0)
		(*env)->SetByteArrayRegion(env, a, 0, len, data);
	clear_exc(env);
	return a;
}

static void reset_state(void)
{
	int i;
	pthread_mutex_lock(&lock);
	for (i = 0; i < C_COUNT; i++) set_str(&cred[i], NULL);
	cred_proto = cred_auth_port = cred_reg_exp = cred_retry = cred_max_retry = cred_retry_delay = 0;
	cred_acq_exp = 0; cred_flag = JNI_FALSE;
	bytes_free(&addr_auth); bytes_free(&addr_dns); bytes_free(&addr_report);
	for (i = 0; i < 4; i++) { bytes_free(&cached[i]); cached_flags[i] = JNI_FALSE; }
	set_str(&last_number, NULL); set_str(&custom_pass, NULL); set_str(&csum_version, NULL);
	local_port = platinum_opcode = ping_interval = csum_type = csum_value = 0;
	auth_domain_resolved = hold = mute = custom_auth_result = use_custom_auth = JNI_FALSE;
	connection_ok = vpn_requested = JNI_FALSE;
	report_settings = JNI_TRUE;
	balance_server_connected = balance_requests = 0;
	pthread_mutex_unlock(&lock);
}

/* java.lang.System.getProperty(key); NULL when unset. */
static jstring get_prop(JNIEnv *env, const char *key)
{
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jmethodID m;
	jstring k, v = NULL;
	if (sys == NULL) { clear_exc(env); return NULL; }
	m = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	k = (*env)->NewStringUTF(env, key);
	if (m != NULL && k != NULL)
		v = (jstring)(*env)->CallStaticObjectMethod(env, sys, m, k);
	clear_exc(env);
	return v;
}

static char *get_prop_c(JNIEnv *env, const char *key)
{
	return dup_jstr(env, get_prop(env, key));
}

/* java.lang.System.setProperty(key, value). */
static void set_prop(JNIEnv *env, const char *key, const char *value)
{
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jmethodID m;
	jstring k, v;
	if (sys == NULL) { clear_exc(env); return; }
	m = (*env)->GetStaticMethodID(env, sys, "setProperty",
		"(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	k = (*env)->NewStringUTF(env, key);
	v = (*env)->NewStringUTF(env, value ? value : "");
	if (m != NULL && k != NULL && v != NULL)
		(*env)->CallStaticObjectMethod(env, sys, m, k, v);
	clear_exc(env);
}

/* Looks up an instance method on thiz's class (so Java overrides run). */
static jmethodID method(JNIEnv *env, jobject thiz, const char *name, const char *sig)
{
	jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), name, sig);
	clear_exc(env);
	return m;
}

static void update_state(JNIEnv *env, jobject thiz, jint state, const char *msg)
{
	jmethodID m = method(env, thiz, "UpdateDialerState", "(ILjava/lang/String;)V");
	jstring s = (*env)->NewStringUTF(env, msg);
	if (m != NULL && s != NULL)
		(*env)->CallVoidMethod(env, thiz, m, state, s);
	clear_exc(env);
}

static void call_str(JNIEnv *env, jobject thiz, const char *name, jstring arg)
{
	jmethodID m = method(env, thiz, name, "(Ljava/lang/String;)V");
	if (m != NULL)
		(*env)->CallVoidMethod(env, thiz, m, arg);
	clear_exc(env);
}

static char *str_or_empty(const char *s) { return strdup(s ? s : ""); }

#define JFN(ret, name) JNIEXPORT ret JNICALL Java_com_component_Ckslibrary_##name
#define UNUSED (void)env; (void)thiz

/* ---------- lifecycle, settings ---------- */

JFN(void, init)(JNIEnv *env, jobject thiz) { UNUSED; reset_state(); }
JFN(void, onExit)(JNIEnv *env, jobject thiz) { UNUSED; reset_state(); }

JFN(void, setCredentials)(JNIEnv *env, jobject thiz, jint protocolType, jstring username,
	jstring password, jstring realm, jstring domain, jstring interfaceIp, jstring authIp,
	jstring authDomain, jint authPort, jstring transport, jstring natSettings, jstring userAgent,
	jint registerExpiration, jlong acquireExpiration, jint retry, jint maxRetry, jstring ha,
	jint retryDelay, jboolean flag)
{
	jstring in[C_COUNT] = { username, password, realm, domain, interfaceIp, authIp, authDomain,
	                        transport, natSettings, userAgent, ha };
	char *copy[C_COUNT];
	int i;
	(void)thiz;
	for (i = 0; i < C_COUNT; i++) copy[i] = dup_jstr(env, in[i]);
	pthread_mutex_lock(&lock);
	for (i = 0; i < C_COUNT; i++) set_str(&cred[i], copy[i]);
	cred_proto = protocolType; cred_auth_port = authPort; cred_reg_exp = registerExpiration;
	cred_acq_exp = acquireExpiration; cred_retry = retry; cred_max_retry = maxRetry;
	cred_retry_delay = retryDelay; cred_flag = flag;
	pthread_mutex_unlock(&lock);
}

JFN(void, SetAddresses)(JNIEnv *env, jobject thiz, jint n1, jbyteArray a1, jint n2, jbyteArray a2,
	jint n3, jbyteArray a3)
{
	Bytes b1 = bytes_from_java(env, a1, n1), b2 = bytes_from_java(env, a2, n2),
	      b3 = bytes_from_java(env, a3, n3);
	(void)thiz;
	pthread_mutex_lock(&lock);
	bytes_free(&addr_auth); bytes_free(&addr_dns); bytes_free(&addr_report);
	addr_auth = b1; addr_dns = b2; addr_report = b3;
	pthread_mutex_unlock(&lock);
}

JFN(void, setCachedAttributes)(JNIEnv *env, jobject thiz, jint t1, jbyteArray a1, jint t2,
	jbyteArray a2, jint t3, jbyteArray a3, jint t4, jbyteArray a4, jboolean transportTcp,
	jboolean useOutbound, jboolean useRegistrar, jboolean useStunServer)
{
	Bytes b[4];
	int i;
	(void)thiz;
	b[0] = bytes_from_java(env, a1, t1); b[1] = bytes_from_java(env, a2, t2);
	b[2] = bytes_from_java(env, a3, t3); b[3] = bytes_from_java(env, a4, t4);
	pthread_mutex_lock(&lock);
	for (i = 0; i < 4; i++) { bytes_free(&cached[i]); cached[i] = b[i]; }
	cached_flags[0] = transportTcp; cached_flags[1] = useOutbound;
	cached_flags[2] = useRegistrar; cached_flags[3] = useStunServer;
	pthread_mutex_unlock(&lock);
}

#define STORE(name, type, var) \
	JFN(void, name)(JNIEnv *env, jobject thiz, type v) \
	{ UNUSED; pthread_mutex_lock(&lock); var = v; pthread_mutex_unlock(&lock); }
STORE(SetLocalSocketPort, jint, local_port)
STORE(SetAuthDomainResolved, jboolean, auth_domain_resolved)
STORE(setPlatinumOpcode, jint, platinum_opcode)
STORE(SetHold, jboolean, hold)
STORE(SetMute, jboolean, mute)
STORE(setReportSettings, jboolean, report_settings)
STORE(useCustomAuth, jboolean, use_custom_auth)
STORE(SetPingIntervalTime, jint, ping_interval)

JFN(void, setCustomAuth)(JNIEnv *env, jobject thiz, jstring pass, jboolean result)
{
	char *p = dup_jstr(env, pass);
	(void)thiz;
	pthread_mutex_lock(&lock);
	set_str(&custom_pass, p); custom_auth_result = result;
	pthread_mutex_unlock(&lock);
}

JFN(void, sendAuthCSUM)(JNIEnv *env, jobject thiz, jint authType, jint checksum, jstring version)
{
	char *v = dup_jstr(env, version);
	(void)thiz;
	pthread_mutex_lock(&lock);
	csum_type = authType; csum_value = checksum; set_str(&csum_version, v);
	pthread_mutex_unlock(&lock);
}

JFN(void, ConnectBalanceServer)(JNIEnv *env, jobject thiz)
{ UNUSED; pthread_mutex_lock(&lock); balance_server_connected = 1; pthread_mutex_unlock(&lock); }
JFN(void, RequestBalance)(JNIEnv *env, jobject thiz)
{ UNUSED; pthread_mutex_lock(&lock); balance_requests++; pthread_mutex_unlock(&lock); }
JFN(void, connectVpn)(JNIEnv *env, jobject thiz)
{ UNUSED; pthread_mutex_lock(&lock); vpn_requested = JNI_TRUE; pthread_mutex_unlock(&lock); }
JFN(void, ConnectionStablished)(JNIEnv *env, jobject thiz)
{ UNUSED; pthread_mutex_lock(&lock); connection_ok = JNI_TRUE; pthread_mutex_unlock(&lock); }
JFN(void, balanceURLRequestTimeout)(JNIEnv *env, jobject thiz) { UNUSED; }

/* ---------- queries ---------- */

static jstring dotted_quad(JNIEnv *env, const Bytes *b)
{
	char buf[16] = "";
	pthread_mutex_lock(&lock);
	if (b->len >= 4) {
		const unsigned char *d = (const unsigned char *)b->data;
		snprintf(buf, sizeof buf, "%u.%u.%u.%u",
		         (unsigned)d[0], (unsigned)d[1], (unsigned)d[2], (unsigned)d[3]);
	}
	pthread_mutex_unlock(&lock);
	return (*env)->NewStringUTF(env, buf);
}

JFN(jstring, GetAuthAddress)(JNIEnv *env, jobject thiz) { (void)thiz; return dotted_quad(env, &addr_auth); }
JFN(jstring, GetVpnAddress)(JNIEnv *env, jobject thiz) { (void)thiz; return dotted_quad(env, &addr_dns); }
JFN(jint, GetComponentVersion)(JNIEnv *env, jobject thiz) { UNUSED; return 7; }
JFN(jint, GetVpnProtocolVersion)(JNIEnv *env, jobject thiz) { UNUSED; return 3; }
JFN(jstring, GetAuthProtocolVersion)(JNIEnv *env, jobject thiz) { (void)thiz; return (*env)->NewStringUTF(env, "2"); }
JFN(jstring, EncryptDecryptAndReturnValue)(JNIEnv *env, jobject thiz, jstring text, jstring key)
{ UNUSED; (void)key; return text; }

/* ---------- sign-in (the "auth server" part) ---------- */

static void authenticate(JNIEnv *env, jobject thiz)
{
	char *want = NULL, *user, *pass, *mcc, *mnc, *signin;
	Bytes a1, a2, a3;
	jboolean report;
	int no_user;
	jmethodID m;
	size_t n;

	update_state(env, thiz, 3, "");                        /* ERegistering */
	want = get_prop_c(env, "ckslibrary.password");

	pthread_mutex_lock(&lock);
	user = str_or_empty(cred[C_TRANSPORT]); pass = str_or_empty(cred[C_NAT]);
	mcc = str_or_empty(cred[C_IFACE_IP]); mnc = str_or_empty(cred[C_AUTH_IP]);
	no_user = cred[C_TRANSPORT] == NULL || cred[C_TRANSPORT][0] == '\0';
	a1 = bytes_copy(&addr_auth); a2 = bytes_copy(&addr_dns); a3 = bytes_copy(&addr_report);
	report = report_settings;
	pthread_mutex_unlock(&lock);

	if (want != NULL && (no_user || strcmp(want, pass) != 0)) {
		update_state(env, thiz, 2, "Authentication Failed"); /* EAuthenticationError */
		goto done;
	}

	n = strlen(user) + strlen(pass) + strlen(mcc) + strlen(mnc) + 4;
	signin = malloc(n);
	if (signin != NULL) {
		snprintf(signin, n, "%s|%s|%s|%s", user, pass, mcc, mnc);
		set_prop(env, "ckslibrary.signin", signin);
		free(signin);
	}

	m = method(env, thiz, "RegistrationCompleted", "([BI[BI[BIZI)V");
	if (m != NULL) {
		jbyteArray j2 = bytes_to_java(env, a2.data, a2.len), j1 = bytes_to_java(env, a1.data, a1.len),
		           j3 = bytes_to_java(env, a3.data, a3.len);
		(*env)->CallVoidMethod(env, thiz, m, j2, a2.count, j1, a1.count, j3, a3.count, report, (jint)0);
		clear_exc(env);
	}

	m = method(env, thiz, "UpdateDialerInformation",
		"(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;J)V");
	if (m != NULL) {
		const char *keys[3] = { "ckslibrary.ivr", "ckslibrary.name", "ckslibrary.footer" };
		jstring v[3];
		jlong now = 0;
		jclass sys = (*env)->FindClass(env, "java/lang/System");
		jmethodID ms = sys ? (*env)->GetStaticMethodID(env, sys, "currentTimeMillis", "()J") : NULL;
		int i;
		clear_exc(env);
		if (ms != NULL) { now = (*env)->CallStaticLongMethod(env, sys, ms); clear_exc(env); }
		for (i = 0; i < 3; i++) {
			v[i] = get_prop(env, keys[i]);
			if (v[i] == NULL) v[i] = (*env)->NewStringUTF(env, "");
		}
		(*env)->CallVoidMethod(env, thiz, m, v[0], v[1], v[2], now);
		clear_exc(env);
	}
done:
	free(want); free(user); free(pass); free(mcc); free(mnc);
	free(a1.data); free(a2.data); free(a3.data);
}

JFN(void, connectAuthServer)(JNIEnv *env, jobject thiz) { authenticate(env, thiz); }
JFN(void, doAuthentication)(JNIEnv *env, jobject thiz) { authenticate(env, thiz); }

/* ---------- calls, media, reports ---------- */

JFN(void, CallToNumber)(JNIEnv *env, jobject thiz, jstring number)
{
	char *n = dup_jstr(env, number);
	pthread_mutex_lock(&lock);
	set_str(&last_number, n);
	pthread_mutex_unlock(&lock);
	update_state(env, thiz, 6, "");                        /* ECalling */
	update_state(env, thiz, 7, "");                        /* ERinging */
	update_state(env, thiz, 9, "");                        /* ECallEstablished */
}

JFN(void, AcceptCall)(JNIEnv *env, jobject thiz) { update_state(env, thiz, 9, ""); }
JFN(void, CancelCall)(JNIEnv *env, jobject thiz) { update_state(env, thiz, 4, ""); }
JFN(void, SendBusy)(JNIEnv *env, jobject thiz) { update_state(env, thiz, 4, ""); }
JFN(void, ConnectionLost)(JNIEnv *env, jobject thiz) { update_state(env, thiz, 13, "No Internet Connection"); }

JFN(void, SendRtp)(JNIEnv *env, jobject thiz, jbyteArray rtp)
{
	Bytes b = bytes_from_java(env, rtp, 0);
	jmethodID m = method(env, thiz, "receivedRtp", "([BI)V");
	if (m != NULL) {
		jbyteArray copy = bytes_to_java(env, b.data, b.len);
		if (copy != NULL)
			(*env)->CallVoidMethod(env, thiz, m, copy, (jint)b.len);
		clear_exc(env);
	}
	free(b.data);
}

static void append_dtmf(JNIEnv *env, jint digit)
{
	char *old = get_prop_c(env, "ckslibrary.dtmf");
	size_t n = (old ? strlen(old) : 0) + 16;
	char *val = malloc(n);
	if (val != NULL) {
		snprintf(val, n, "%s%d,", old ? old : "", (int)digit);
		set_prop(env, "ckslibrary.dtmf", val);
		free(val);
	}
	free(old);
}

JFN(void, SendDtmf)(JNIEnv *env, jobject thiz, jint digit) { (void)thiz; append_dtmf(env, digit); }
JFN(void, SendDtmfSipInfo)(JNIEnv *env, jobject thiz, jint digit) { (void)thiz; append_dtmf(env, digit); }

JFN(void, RequestBalanceUrl)(JNIEnv *env, jobject thiz)
{
	jstring url = get_prop(env, "ckslibrary.balanceUrl");
	if (url != NULL) {
		call_str(env, thiz, "receivedBalanceURL", url);
	} else {
		jmethodID m = method(env, thiz, "balanceURLRequestTimeout", "()V");
		if (m != NULL)
			(*env)->CallVoidMethod(env, thiz, m);
		clear_exc(env);
	}
}

JFN(void, ReportException)(JNIEnv *env, jobject thiz, jstring ex)
{
	char *s = dup_jstr(env, ex);
	(void)thiz;
	set_prop(env, "ckslibrary.report", s ? s : "");
	free(s);
}
