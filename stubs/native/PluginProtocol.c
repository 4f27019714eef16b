/*
 * Stand-in for the channel framework's native library PluginProtocol, and for the channel's
 * sign-in and billing SDK behind it, which can't be had here. It answers every native method of
 * Game, GameUser and GameIAP from the state below, logs what it does through
 * com.game.framework.PluginHelper.LogD and reports events through the private static onCallBack
 * of GameUser and GameIAP. It contacts no server. As a billing stand-in it always answers unpaid.
 *
 * System properties: channel.id (default 000255) and channel.functions, the comma list of the
 * user plugin's functions (default logout,exit,accountSwitch,showToolBar,hideToolBar,
 * submitLoginGameRole).
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define USER_PLUGIN "user_standin"
#define IAP_PLUGIN "iap_standin"
#define DEFAULT_FUNCTIONS "logout,exit,accountSwitch,showToolBar,hideToolBar,submitLoginGameRole"

static char app_key[256], app_secret[256], private_key[256], oauth_server[1024];
static int plugins_loaded = 0;
static int analytics_enabled = 0;
static int debug_mode = 0;
static int logined = 0;
static int user_count = 0;
static char user_id[32] = "";
static int order_count = 0;
static char order_id[32] = "";

/* Logs text, followed by String.valueOf(extra) when extra is given. */
static void log_d(JNIEnv *env, const char *text, jobject extra) {
	if ((*env)->ExceptionCheck(env)) {
		return;
	}
	jstring msg = (*env)->NewStringUTF(env, text);
	if (extra != NULL) {
		jclass string_class = (*env)->FindClass(env, "java/lang/String");
		jmethodID value_of = (*env)->GetStaticMethodID(env, string_class, "valueOf",
				"(Ljava/lang/Object;)Ljava/lang/String;");
		jmethodID concat = (*env)->GetMethodID(env, string_class, "concat",
				"(Ljava/lang/String;)Ljava/lang/String;");
		jobject value = (*env)->CallStaticObjectMethod(env, string_class, value_of, extra);
		msg = (*env)->CallObjectMethod(env, msg, concat, value);
	}
	jclass helper = (*env)->FindClass(env, "com/game/framework/PluginHelper");
	if (helper == NULL) {
		return;
	}
	jmethodID log = (*env)->GetStaticMethodID(env, helper, "LogD",
			"(Ljava/lang/String;Ljava/lang/String;)V");
	(*env)->CallStaticVoidMethod(env, helper, log, (*env)->NewStringUTF(env, "PluginProtocol"),
			msg);
}

/* Calls the private static onCallBack(int, String) of the given class. */
static void report(JNIEnv *env, const char *class_name, int code, const char *msg) {
	char text[128];
	snprintf(text, sizeof text, "report %d: %s", code, msg);
	log_d(env, text, NULL);
	jclass cls = (*env)->FindClass(env, class_name);
	if (cls == NULL) {
		return;
	}
	jmethodID on_call_back = (*env)->GetStaticMethodID(env, cls, "onCallBack",
			"(ILjava/lang/String;)V");
	(*env)->CallStaticVoidMethod(env, cls, on_call_back, code,
			(*env)->NewStringUTF(env, msg));
}

static void copy_string(JNIEnv *env, jstring src, char *dst, size_t size) {
	const char *chars = (*env)->GetStringUTFChars(env, src, NULL);
	snprintf(dst, size, "%s", chars);
	(*env)->ReleaseStringUTFChars(env, src, chars);
}

/* Reads System.getProperty(name, fallback) into dst. */
static void get_property(JNIEnv *env, const char *name, const char *fallback, char *dst,
		size_t size) {
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
			"(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	jstring value = (*env)->CallStaticObjectMethod(env, system, get,
			(*env)->NewStringUTF(env, name), (*env)->NewStringUTF(env, fallback));
	copy_string(env, value, dst, size);
}

static void login_new_user(void) {
	logined = 1;
	snprintf(user_id, sizeof user_id, "%d", 100000 + ++user_count);
}

static int is_supported(JNIEnv *env, const char *func) {
	char list[1024];
	if (!plugins_loaded) {
		return 0;
	}
	get_property(env, "channel.functions", DEFAULT_FUNCTIONS, list, sizeof list);
	for (char *item = strtok(list, ","); item != NULL; item = strtok(NULL, ",")) {
		if (strcmp(item, func) == 0) {
			return 1;
		}
	}
	return 0;
}

/* Logs each GameParam: its map when it has one, otherwise its int. */
static void log_params(JNIEnv *env, jobject params) {
	jclass vector = (*env)->FindClass(env, "java/util/Vector");
	jmethodID size = (*env)->GetMethodID(env, vector, "size", "()I");
	jmethodID get = (*env)->GetMethodID(env, vector, "get", "(I)Ljava/lang/Object;");
	jclass param_class = (*env)->FindClass(env, "com/game/framework/java/GameParam");
	jfieldID map_field = (*env)->GetFieldID(env, param_class, "mapValue", "Ljava/util/Map;");
	jfieldID int_field = (*env)->GetFieldID(env, param_class, "intValue", "I");
	jint count = (*env)->CallIntMethod(env, params, size);
	for (jint i = 0; i < count; i++) {
		jobject param = (*env)->CallObjectMethod(env, params, get, i);
		jobject map = (*env)->GetObjectField(env, param, map_field);
		if (map != NULL) {
			log_d(env, "param: ", map);
		} else {
			char text[64];
			snprintf(text, sizeof text, "param: %d", (*env)->GetIntField(env, param, int_field));
			log_d(env, text, NULL);
		}
	}
}

/* Runs one of the user plugin's functions; params may be NULL. */
static void run_function(JNIEnv *env, jstring func, jobject params) {
	char name[128], text[192];
	copy_string(env, func, name, sizeof name);
	if (!is_supported(env, name)) {
		snprintf(text, sizeof text, "%s is not supported", name);
		log_d(env, text, NULL);
		return;
	}
	snprintf(text, sizeof text, "callFunction %s", name);
	log_d(env, text, NULL);
	if (params != NULL) {
		log_params(env, params);
	}
	if (strcmp(name, "logout") == 0) {
		logined = 0;
		report(env, "com/game/framework/java/GameUser", 7, "logout success");
	} else if (strcmp(name, "accountSwitch") == 0) {
		login_new_user();
		report(env, "com/game/framework/java/GameUser", 15, "account switch success");
	} else if (strcmp(name, "exit") == 0) {
		report(env, "com/game/framework/java/GameUser", 12, "exit page opened");
	}
}

/* Game */

JNIEXPORT jstring JNICALL Java_com_game_framework_java_Game_nativeGetChannelId(JNIEnv *env,
		jclass cls) {
	char id[64];
	get_property(env, "channel.id", "000255", id, sizeof id);
	return (*env)->NewStringUTF(env, id);
}

JNIEXPORT jstring JNICALL Java_com_game_framework_java_Game_nativeGetCustomParam(JNIEnv *env,
		jclass cls) {
	return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_game_framework_java_Game_nativeGetFrameworkVersion(
		JNIEnv *env, jclass cls) {
	return (*env)->NewStringUTF(env, "standin-1.0");
}

JNIEXPORT void JNICALL Java_com_game_framework_java_Game_nativeInit(JNIEnv *env, jclass cls,
		jstring key, jstring secret, jstring private, jstring oauth) {
	copy_string(env, key, app_key, sizeof app_key);
	copy_string(env, secret, app_secret, sizeof app_secret);
	copy_string(env, private, private_key, sizeof private_key);
	copy_string(env, oauth, oauth_server, sizeof oauth_server);
	log_d(env, "init, OAuth address (not called): ", oauth);
}

JNIEXPORT jboolean JNICALL Java_com_game_framework_java_Game_nativeIsAdsPluginExist(JNIEnv *env,
		jclass cls) {
	return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_game_framework_java_Game_nativeIsAnalyticsPluginExist(
		JNIEnv *env, jclass cls) {
	return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_game_framework_java_Game_nativeIsAnaylticsEnabled(
		JNIEnv *env, jclass cls) {
	return analytics_enabled ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_game_framework_java_Game_nativeIsIAPPluginExist(JNIEnv *env,
		jclass cls) {
	return plugins_loaded ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_game_framework_java_Game_nativeIsPushPluginExist(JNIEnv *env,
		jclass cls) {
	return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_game_framework_java_Game_nativeIsSharePluginExist(
		JNIEnv *env, jclass cls) {
	return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_game_framework_java_Game_nativeIsSocialPluginExist(
		JNIEnv *env, jclass cls) {
	return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_game_framework_java_Game_nativeIsUserPluginExist(
		JNIEnv *env, jclass cls) {
	return plugins_loaded ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_game_framework_java_Game_nativeLoadPlugins(JNIEnv *env,
		jclass cls) {
	plugins_loaded = 1;
	log_d(env, "loaded plugins " USER_PLUGIN " and " IAP_PLUGIN, NULL);
}

JNIEXPORT void JNICALL Java_com_game_framework_java_Game_nativeSetIsAnaylticsEnabled(
		JNIEnv *env, jclass cls, jboolean enabled) {
	analytics_enabled = enabled;
}

JNIEXPORT void JNICALL Java_com_game_framework_java_Game_nativeUnLoadPlugins(JNIEnv *env,
		jclass cls) {
	plugins_loaded = 0;
	logined = 0;
	log_d(env, "unloaded plugins", NULL);
}

/* GameUser */

JNIEXPORT jboolean JNICALL Java_com_game_framework_java_GameUser_nativeCallBoolFunction(
		JNIEnv *env, jclass cls, jstring func) {
	run_function(env, func, NULL);
	return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_game_framework_java_GameUser_nativeCallBoolFunctionWithParam(
		JNIEnv *env, jclass cls, jstring func, jobject params) {
	run_function(env, func, params);
	return JNI_FALSE;
}

JNIEXPORT jfloat JNICALL Java_com_game_framework_java_GameUser_nativeCallFloatFunction(
		JNIEnv *env, jclass cls, jstring func) {
	run_function(env, func, NULL);
	return 0.0f;
}

JNIEXPORT jfloat JNICALL Java_com_game_framework_java_GameUser_nativeCallFloatFunctionWithParam(
		JNIEnv *env, jclass cls, jstring func, jobject params) {
	run_function(env, func, params);
	return 0.0f;
}

JNIEXPORT void JNICALL Java_com_game_framework_java_GameUser_nativeCallFunction(JNIEnv *env,
		jclass cls, jstring func) {
	run_function(env, func, NULL);
}

JNIEXPORT void JNICALL Java_com_game_framework_java_GameUser_nativeCallFunctionWithParam(
		JNIEnv *env, jclass cls, jstring func, jobject params) {
	run_function(env, func, params);
}

JNIEXPORT jint JNICALL Java_com_game_framework_java_GameUser_nativeCallIntFunction(JNIEnv *env,
		jclass cls, jstring func) {
	run_function(env, func, NULL);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_game_framework_java_GameUser_nativeCallIntFunctionWithParam(
		JNIEnv *env, jclass cls, jstring func, jobject params) {
	run_function(env, func, params);
	return 0;
}

JNIEXPORT jstring JNICALL Java_com_game_framework_java_GameUser_nativeCallStringFunction(
		JNIEnv *env, jclass cls, jstring func) {
	run_function(env, func, NULL);
	return (*env)->ExceptionCheck(env) ? NULL : (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL
Java_com_game_framework_java_GameUser_nativeCallStringFunctionWithParam(JNIEnv *env, jclass cls,
		jstring func, jobject params) {
	run_function(env, func, params);
	return (*env)->ExceptionCheck(env) ? NULL : (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_game_framework_java_GameUser_nativeGetPluginId(JNIEnv *env,
		jclass cls) {
	return (*env)->NewStringUTF(env, USER_PLUGIN);
}

JNIEXPORT jstring JNICALL Java_com_game_framework_java_GameUser_nativeGetPluginName(JNIEnv *env,
		jclass cls) {
	return (*env)->NewStringUTF(env, "User stand-in");
}

JNIEXPORT jstring JNICALL Java_com_game_framework_java_GameUser_nativeGetPluginVersion(
		JNIEnv *env, jclass cls) {
	return (*env)->NewStringUTF(env, "standin-1.0");
}

JNIEXPORT jstring JNICALL Java_com_game_framework_java_GameUser_nativeGetSDKVersion(JNIEnv *env,
		jclass cls) {
	return (*env)->NewStringUTF(env, "standin-sdk-1.0");
}

JNIEXPORT jstring JNICALL Java_com_game_framework_java_GameUser_nativeGetUserID(JNIEnv *env,
		jclass cls) {
	return (*env)->NewStringUTF(env, logined ? user_id : "");
}

JNIEXPORT jboolean JNICALL Java_com_game_framework_java_GameUser_nativeIsFunctionSupported(
		JNIEnv *env, jclass cls, jstring func) {
	char name[128];
	copy_string(env, func, name, sizeof name);
	return is_supported(env, name) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_game_framework_java_GameUser_nativeIsLogined(JNIEnv *env,
		jclass cls) {
	return logined ? JNI_TRUE : JNI_FALSE;
}

static void login(JNIEnv *env) {
	login_new_user();
	report(env, "com/game/framework/java/GameUser", 2, "login success");
}

JNIEXPORT void JNICALL Java_com_game_framework_java_GameUser_nativeLogin(JNIEnv *env,
		jclass cls) {
	login(env);
}

JNIEXPORT void JNICALL Java_com_game_framework_java_GameUser_nativeLoginParam(JNIEnv *env,
		jclass cls, jstring param) {
	log_d(env, "login with ", param);
	login(env);
}

JNIEXPORT void JNICALL Java_com_game_framework_java_GameUser_nativeLoginParamTwo(JNIEnv *env,
		jclass cls, jstring param1, jstring param2) {
	log_d(env, "login with ", param1);
	log_d(env, "and ", param2);
	login(env);
}

JNIEXPORT void JNICALL Java_com_game_framework_java_GameUser_nativeSetDebugMode(JNIEnv *env,
		jclass cls, jboolean debug) {
	debug_mode = debug;
}

JNIEXPORT void JNICALL Java_com_game_framework_java_GameUser_nativeSetListener(JNIEnv *env,
		jclass cls) {
	if (plugins_loaded) {
		report(env, "com/game/framework/java/GameUser", 0, "init success");
	}
}

/* GameIAP */

JNIEXPORT jstring JNICALL Java_com_game_framework_java_GameIAP_nativeGetOrderId(JNIEnv *env,
		jclass cls, jstring plugin_id) {
	return (*env)->NewStringUTF(env, order_id);
}

JNIEXPORT jobject JNICALL Java_com_game_framework_java_GameIAP_nativeGetPluginId(JNIEnv *env,
		jclass cls) {
	jclass list_class = (*env)->FindClass(env, "java/util/ArrayList");
	jobject list = (*env)->NewObject(env, list_class,
			(*env)->GetMethodID(env, list_class, "<init>", "()V"));
	if (plugins_loaded) {
		jmethodID add = (*env)->GetMethodID(env, list_class, "add", "(Ljava/lang/Object;)Z");
		(*env)->CallBooleanMethod(env, list, add, (*env)->NewStringUTF(env, IAP_PLUGIN));
	}
	return list;
}

JNIEXPORT void JNICALL Java_com_game_framework_java_GameIAP_nativePayForProduct(JNIEnv *env,
		jclass cls, jstring plugin_id, jobject info) {
	char text[64];
	snprintf(order_id, sizeof order_id, "SO%08d", ++order_count);
	snprintf(text, sizeof text, "payForProduct, order %s: ", order_id);
	log_d(env, text, info);
	report(env, "com/game/framework/java/GameIAP", 1, "pay failed: billing stand-in, unpaid");
}
