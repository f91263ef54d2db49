/*
 * Stand-in for the SDK's native library "bsutils" (loaded by ObraTix with System.loadLibrary).
 * It holds only the natives that the code calls: BSJNIUtils.httpDnsEnterprise, which turns on the
 * provider's HTTP-DNS service. That service cannot be had here, so the call starts nothing and the
 * SDK keeps resolving hosts through the system (ServerConfig.isDnsEnabled stays false).
 */
#include <jni.h>

JNIEXPORT void JNICALL
Java_com_obratix_android_utils_BSJNIUtils_httpDnsEnterprise(JNIEnv *env, jclass cls)
{
    (void) env;
    (void) cls;
}
