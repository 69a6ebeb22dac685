/* native-lib: the app's settings, returned by CashApp's native methods. */
#include <jni.h>
#include <stdlib.h>

#define STR(name, value) \
    JNIEXPORT jstring JNICALL Java_com_lanrilin_cashday_CashApp_##name(JNIEnv *env, jobject self) { \
        return (*env)->NewStringUTF(env, value); \
    }

JNIEXPORT jstring JNICALL Java_com_lanrilin_cashday_CashApp_DBpwd(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "cashday-db");
}

JNIEXPORT jstring JNICALL Java_com_lanrilin_cashday_CashApp_BaseUrl(JNIEnv *env, jobject self) {
    const char *url = getenv("CASHDAY_BASE_URL");
    return (*env)->NewStringUTF(env, url && *url ? url : "http://localhost:8765/cashday/");
}

STR(BaseLink, "https://cashday.example/")
STR(ZenderNonce, "cd5e1a7c93b2")
STR(PrefString, "cashday_prefs")
STR(minAmount, "1000")
STR(checkAmount, "20")
STR(buySpin, "50")
STR(spinList, "Oops,5,10,15,20,25,30,50")
STR(numberList, "[{\"points\":10,\"count\":0},{\"points\":0,\"count\":1},{\"points\":20,\"count\":2},"
    "{\"points\":30,\"count\":3},{\"points\":0,\"count\":4},{\"points\":40,\"count\":5},"
    "{\"points\":50,\"count\":6},{\"points\":0,\"count\":7},{\"points\":60,\"count\":8},"
    "{\"points\":80,\"count\":9}]")
STR(scratchList, "[{\"points\":10,\"Image_Id\":0},{\"points\":20,\"Image_Id\":1},{\"points\":30,\"Image_Id\":2},"
    "{\"points\":40,\"Image_Id\":3},{\"points\":50,\"Image_Id\":4},{\"points\":15,\"Image_Id\":0},"
    "{\"points\":25,\"Image_Id\":1},{\"points\":35,\"Image_Id\":2}]")
STR(boxList, "[{\"points\":5,\"isOpen\":false,\"count\":0},{\"points\":10,\"isOpen\":false,\"count\":1},"
    "{\"points\":15,\"isOpen\":false,\"count\":2},{\"points\":20,\"isOpen\":false,\"count\":3},"
    "{\"points\":25,\"isOpen\":false,\"count\":4},{\"points\":30,\"isOpen\":false,\"count\":5},"
    "{\"points\":35,\"isOpen\":false,\"count\":6},{\"points\":40,\"isOpen\":false,\"count\":7},"
    "{\"points\":45,\"isOpen\":false,\"count\":8},{\"points\":50,\"isOpen\":false,\"count\":9},"
    "{\"points\":55,\"isOpen\":false,\"count\":10},{\"points\":60,\"isOpen\":false,\"count\":11},"
    "{\"points\":65,\"isOpen\":false,\"count\":12},{\"points\":70,\"isOpen\":false,\"count\":13},"
    "{\"points\":75,\"isOpen\":false,\"count\":14},{\"points\":80,\"isOpen\":false,\"count\":15},"
    "{\"points\":85,\"isOpen\":false,\"count\":16},{\"points\":90,\"isOpen\":false,\"count\":17},"
    "{\"points\":95,\"isOpen\":false,\"count\":18},{\"points\":100,\"isOpen\":false,\"count\":19}]")
