/*
 * Lazily decrypts and caches string values using an IV and key pair obtained from a native call,
 * and checks whether the current device id is among encrypted entries kept in preferences. One
 * shared instance is handed out by the companion object. Every decryption goes through
 * decryptWithFallback, which calls initKeys first, so callers need no set-up call. On the main
 * path, a failed decryption ends the process. On the device-match path, it only yields an empty
 * string.
 */
package viet.dev.apps.lwpchanger.secrets

import android.app.Activity
import android.content.Context
import android.util.Base64
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.system.exitProcess
import viet.dev.apps.lwpchanger.ConfigKey
import viet.dev.apps.lwpchanger.PrefsManager
import viet.dev.apps.lwpchanger.app.MyApplication

class SecretUtils {

    /**
     * Each of these fields caches one decrypted value. An empty string means "not loaded yet", so
     * a getter whose decryption returned empty will decrypt again on its next call.
     */
    private var firstValue = ""
    private var secondValue = ""
    private  var thirdValue = ""
    private var fourthValue = ""
    private  var fifthValue = ""
    private  var sixthValue = ""
    private  var seventhValue = ""
    private  var eighthValue = ""
    private  var ninthValue = ""
    private  var tenthValue = ""
    private  var eleventhValue = ""
    private  var twelfthValue = ""
    private var thirteenthValue=""
    private  var fourteenthValue = ""
    private var fifteenthValue = ""
    private  var sixteenthValue = ""
    private  var seventeenthValue = ""
    private var eighteenthValue = ""
    private  var nineteenthValue= ""
    private  var twentiethValue = ""
    private var twentyFirstValue=""
    private  var twentySecondValue = ""
    private var twentyThirdValue=""
    private var twentyFourthValue = ""
    private var twentyFifthValue = ""

    /**
     * Raw preference string of '$'-separated encrypted entries. Null means it has not been read
     * yet.
     */
    var testDevices: String? = null
    /**
     * Tri-state cache for hasMatchingEntry: -1 not computed, 0 no match, 1 match. Any change to
     * testDevices puts it back to -1.
     */
    private var matchState = -1
    /**
     * Both iv and key are assigned only by initKeys. They stay null until a native result of the
     * expected types arrives.
     */
    var iv: IvParameterSpec? = null
        private set
    var key: SecretKeySpec? = null
        private set

    /**
     * Returns true only for a non-empty value that differs from the current list, which may be
     * loaded from preferences for the comparison. Only the in-memory value changes; nothing is
     * written back to preferences here.
     */
    fun updateTestDevices(context: Context, value: String?): Boolean {
        if (value.isNullOrEmpty() || value == getTestDevices(context)) {
            return false
        }
        testDevices = value
        // Forces the next hasMatchingEntry call to scan the new list instead of reusing the old
        // answer.
        matchState = -1
        return true
    }

    fun hasMatchingEntry(context: Context): Boolean {
        if (matchState == -1) {
            // Set to 0 before scanning, so a missing list, an empty list or no match all cache as
            // "no match" and are not scanned again.
            matchState = 0
            val testDevices = getTestDevices(context)
            if (!testDevices.isNullOrEmpty()) {

                // Splits on a literal '$'. For example, "a$_b$c" gives "a", "_b" and "c", and "_b"
                // is then skipped by the underscore check below.
                val parts = Regex("\\$").split(testDevices, 0)
                if (parts.isNotEmpty()) {
                    for (str in parts) {
                        if (str.startsWith("_")) {
                            continue
                        }
                        // Uses exitOnFailure = false, so an entry that cannot be decrypted comes
                        // back as "" and simply does not match, instead of ending the process.
                        if (decryptWithFallback(
                                context,
                                str,
                                false
                            ) == MyApplication.getDeviceId()
                        ) {
                            matchState = 1
                            break
                        }
                    }
                }
            }
        }
        return matchState == 1
    }

    /**
     * Every getter from here on follows this pattern: decrypt through decryptText on first use,
     * keep the result in its own field, and return the cached copy while it is non-empty.
     */
    fun getFirstValue(context: Context): String {
        if (firstValue.isEmpty()) {
            firstValue = decryptText(context, "")
        }
        return firstValue
    }

    fun getSecondValue(context: Context): String {
        if (secondValue.isEmpty()) {
            secondValue = decryptText(context, "")
        }
        return secondValue
    }

    fun getThirdValue(context: Context): String {
        if (thirdValue.isEmpty()) {
            thirdValue = decryptText(context, "")
        }
        return thirdValue
    }

    fun getFourthValue(context: Context): String {
        if (fourthValue.isEmpty()) {
            fourthValue = decryptText(context, "")
        }
        return fourthValue
    }

    fun getFifthValue(context: Context): String {
        if (fifthValue.isEmpty()) {
            fifthValue = decryptText(context, "")
        }
        return fifthValue
    }

    fun getSixthValue(context: Context): String {
        if (sixthValue.isEmpty()) {
            sixthValue = decryptText(context, "")
        }
        return sixthValue
    }

    fun getSeventhValue(context: Context): String {
        if (seventhValue.isEmpty()) {
            seventhValue = decryptText(context, "")
        }
        return seventhValue
    }

    fun getEighthValue(context: Context): String {
        if (eighthValue.isEmpty()) {
            eighthValue = decryptText(context, "")
        }
        return eighthValue
    }

    fun getNinthValue(context: Context): String {
        if (ninthValue.isEmpty()) {
            ninthValue = decryptText(context, "")
        }
        return ninthValue
    }

    fun getTenthValue(context: Context): String {
        if (tenthValue.isEmpty()) {
            tenthValue = decryptText(context, "")
        }
        return tenthValue
    }

    fun getEleventhValue(context: Context): String {
        if (eleventhValue.isEmpty()) {
            eleventhValue = decryptText(context, "")
        }
        return eleventhValue
    }

    fun getTwelfthValue(context: Context): String {
        if (twelfthValue.isEmpty()) {
            twelfthValue = decryptText(context, "")
        }
        return twelfthValue
    }

    fun getThirteenthValue(context: Context): String {
        if (thirteenthValue.isEmpty()) {
            thirteenthValue = decryptText(context, "")
        }
        return thirteenthValue
    }

    fun getFourteenthValue(context: Context): String {
        if (fourteenthValue.isEmpty()) {
            fourteenthValue = decryptText(context, "")
        }
        return fourteenthValue
    }

    fun getFifteenthValue(context: Context): String {
        if (fifteenthValue.isEmpty()) {
            fifteenthValue = decryptText(context, "")
        }
        return fifteenthValue
    }

    fun getSixteenthValue(context: Context): String {
        if (sixteenthValue.isEmpty()) {
            sixteenthValue = decryptText(context, "")
        }
        return sixteenthValue
    }

    fun getSeventeenthValue(context: Context): String {
        if (seventeenthValue.isEmpty()) {
            seventeenthValue = decryptText(context, "")
        }
        return seventeenthValue
    }

    fun getEighteenthValue(context: Context): String {
        if (eighteenthValue.isEmpty()) {
            eighteenthValue = decryptText(context, "")
        }
        return eighteenthValue
    }

    fun getNineteenthValue(context: Context): String {
        if (nineteenthValue.isEmpty()) {
            nineteenthValue = decryptText(context, "")
        }
        return nineteenthValue
    }

    fun getTwentiethValue(context: Context): String {
        if (twentiethValue.isEmpty()) {
            twentiethValue = decryptText(context, "")
        }
        return twentiethValue
    }
    fun getTwentyFirstValue(context: Context): String {
        if (twentyFirstValue.isEmpty()) {
            twentyFirstValue = decryptText(context, "")
        }
        return twentyFirstValue
    }
    fun getTwentySecondValue(context: Context): String {
        if (twentySecondValue.isEmpty()) {
            twentySecondValue = decryptText(context, "")
        }
        return twentySecondValue
    }
    fun getTwentyThirdValue(context: Context): String {
        if (twentyThirdValue.isEmpty()) {
            twentyThirdValue = decryptText(context, "")
        }
        return twentyThirdValue
    }
    fun getTwentyFourthValue(context: Context): String {
        if (twentyFourthValue.isEmpty()) {
            twentyFourthValue = decryptText(context, "")
        }
        return twentyFourthValue
    }
    fun getTwentyFifthValue(context: Context): String {
        if (twentyFifthValue.isEmpty()) {
            twentyFifthValue = decryptText(context, "")
        }
        return twentyFifthValue
    }

    /**
     * Returns early once both parts are set. Otherwise the native result must be a two-element
     * array. Each element is stored only if it has the expected type, so a wrongly typed element
     * leaves its field null and the next call asks again. A null result or one of the wrong length
     * ends the process.
     */
    fun initKeys(context: Context) {
        if (iv != null && key != null) return
        val result = f(context, StandardCharsets.UTF_8,-1, null)
        if (result != null && result.size == 2) {
            if (result[0] is IvParameterSpec) {
                iv = result[0] as IvParameterSpec
            }
            if (result[1] is SecretKeySpec) {
                key = result[1] as SecretKeySpec
            }
        } else {
            exitApp(context)
        }
    }

    /**
     * Finishes the Activity when one is passed, then exits the process with status 0. A Throwable
     * raised on the way is printed, not rethrown.
     */
    private fun exitApp(context: Context) {
        try {
            if (context is Activity) {
                context.finish()
            }
            exitProcess(0)
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    /**
     * Appends the eighth value when testConfig is true, otherwise the seventh, to the second
     * value. For example, "ab" plus "cd" gives "abcd".
     */
    fun getCombinedValue(context: Context, testConfig: Boolean): String {
        val str = getSecondValue(context)
        return str + if (testConfig) getEighthValue(context) else getSeventhValue(context)
    }

    /**
     * Reads from PrefsManager only while the field is null. If the read throws, the field stays
     * null and the next call tries again. A stored empty string is cached and is not re-read.
     */
    fun getTestDevices(context: Context): String? {
        if (testDevices == null) {
            try {
                testDevices = PrefsManager.getInstance(context).getString(ConfigKey.ERC_ID_TEST_DEVICE)
            } catch (th: Throwable) {
                th.printStackTrace()
            }
        }
        return this.testDevices
    }

    /**
     * Strict variant: any decryption failure ends the process.
     */
    fun decryptText(context: Context, text: String): String {
        return decryptWithFallback(context, text, true)
    }

    /**
     * Returns "" without exiting when either key part is still null after initKeys. Input is
     * Base64-decoded with DEFAULT flags and the plaintext bytes are read as UTF-8. Malformed
     * Base64 throws and is handled by the catch below, the same way a null native result is
     * handled.
     */
    fun decryptWithFallback(context: Context, text: String, exitOnFailure: Boolean): String {
        try {
            initKeys(context)
            val key = this.key
            val iv = this.iv
            if (iv == null || key == null) {
                return ""
            }
            val decrypted = g(Base64.decode(text, Base64.DEFAULT), key, iv, Cipher.DECRYPT_MODE)
            if (decrypted != null) {
                return decrypted.toString(Charsets.UTF_8)
            }
            // A null result from the native call counts as failure. In the strict mode the process
            // ends; otherwise control falls through to the "" return.
            if (exitOnFailure) {
                exitApp(context)
            }
        } catch (th: Throwable) {
            th.printStackTrace()
            if (exitOnFailure) {
                exitApp(context)
            }
        }
        return ""
    }


    /**
     * With keyType -1 and an empty firstChar, this behaves like decryptText with the cached keys.
     * Otherwise a separate IV and key pair is requested for the given keyType, with firstChar
     * passed as null when empty. The cached iv and key fields are left untouched, and an invalid
     * pair ends the process.
     */
    fun storeKeys(context: Context, key: String, keyType: Int, firstChar: String) {
        if (keyType == -1 && firstChar.isEmpty()) {
            decryptText(context, key)
        } else {
            val result = f(context, StandardCharsets.UTF_8,
                keyType, if (firstChar.isNotEmpty()) firstChar else null
            )
            if (result == null || result.size != 2 || result[0] !is IvParameterSpec || result[1] !is SecretKeySpec) {
                exitApp(context)
                return
            }
            try {
                val decrypted = g(
                    Base64.decode(key, Base64.DEFAULT),
                    result[1] as SecretKeySpec, result[0] as IvParameterSpec, Cipher.DECRYPT_MODE
                )
                decrypted?.toString(Charsets.UTF_8)
            } catch (th: Throwable) {
                th.printStackTrace()
            }
        }
    }
    /**
     * Goes through decryptText, so the keys are loaded by initKeys if that has not happened yet.
     * The decrypted text is discarded.
     */
    fun refresh(context: Context) {
        decryptText(context, "")
    }


    /**
     * f and g are native functions, bound to the library loaded in the init block below.
     */
    companion object {

        @JvmStatic
        private external fun f(
            context: Context,
            charset: Charset,
            keyType: Int,
            firstChar: String?
        ): Array<Any?>?

        @JvmStatic
        private external fun g(
            data: ByteArray,
            key: SecretKeySpec,
            iv: IvParameterSpec,
            mode: Int
        ): ByteArray?

        @Volatile
        private var INSTANCE: SecretUtils? = null

        /**
         * Runs when the companion object is first initialized. A load failure is swallowed, so a
         * missing library appears only later, when f or g is called.
         */
        init {
            try {
                System.loadLibrary("native-helper")
            } catch (th: Throwable) {
            }
        }


        /**
         * Delegates to createInstance. Both are synchronized on the companion object, so
         * concurrent first calls share one instance.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): SecretUtils {
            return createInstance()
        }

        @Synchronized
        fun createInstance(): SecretUtils {
            if (INSTANCE == null) {
                INSTANCE = SecretUtils()
            }
            // The elvis fallback is needed only because a mutable property cannot be smart-cast.
            // After the assignment above, INSTANCE is non-null here.
            return INSTANCE ?: SecretUtils()
        }
    }

}
