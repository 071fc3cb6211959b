// native-lib: the three lookups behind FindNearMeApplication.stringZero/One/Two. The strings they
// hide are not part of this source tree, so each returns no string (null).
#include <jni.h>

extern "C" {

JNIEXPORT jstring JNICALL
Java_com_soltador_FindNearMe2_FindNearMeApplication_stringZeroFromJNI(JNIEnv *, jclass, jint, jstring) {
    return nullptr;
}

JNIEXPORT jstring JNICALL
Java_com_soltador_FindNearMe2_FindNearMeApplication_stringOneFromJNI(JNIEnv *, jclass, jint, jstring) {
    return nullptr;
}

JNIEXPORT jstring JNICALL
Java_com_soltador_FindNearMe2_FindNearMeApplication_stringTwoFromJNI(JNIEnv *, jclass, jint, jstring) {
    return nullptr;
}

}
