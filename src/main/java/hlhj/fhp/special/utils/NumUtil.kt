/*
 * Formats a float to exactly count decimals: count 2 builds "0.00", so 3.14159 gives "3.14".
 */
package hlhj.fhp.special.utils

import java.text.DecimalFormat

object NumUtil {

    fun formatNum(num: Float,count:Int): String? {
        var format = "0."
        for (i in 0..count-1) {
            format += "0"
        }
        return DecimalFormat(format).format(num)
    }
}
