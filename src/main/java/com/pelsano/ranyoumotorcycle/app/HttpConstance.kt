/*
 * Keeps the gateway and H5 base addresses for three environments, together with integer codes for
 * those environments. Two helpers build strings for display: one turns a stored image path into a
 * loadable address, and the other wraps an HTML fragment in a styled page. getImgUrl reads
 * HttpConfig.baseImageUrl, while getH5Format depends only on its arguments.
 */
package com.pelsano.ranyoumotorcycle.app

object HttpConstance {

    //测试环境
    const val Base_Test = "https://api.test.app-backend.example/app-gateway/"
    //开发环境
    const val Base_Dev = "https://dev-api.app-backend.example/app-gateway/"
    //正式环境
    const val Base_Release = "https://api.app-backend.example/app-gateway/"

    //测试环境H5
    const val H5_Base_Test = "https://h5.test.app-backend.example/"
    //开发环境H5
    const val H5_Base_Dev = "https://dev-h5.app-backend.example/"
    //正式环境H5
    const val H5_Base_Release = "https://h5.app-backend.example/"
    /**
     * 0->测试环境
     * 1->开发环境
     * 2->正式环境
     */
    const val Net_Environment_Test = 0
    const val Net_Environment_Dev = 1
    const val Net_Environment_Release = 2

    //拼装图片地址
    fun getImgUrl(imgUrl: String?): String {
        // isNullOrBlank lets the compiler treat imgUrl as non-null in this branch. Null, empty and
        // whitespace-only input all yield an empty string.
        return if (!imgUrl.isNullOrBlank()) {
            if (imgUrl.startsWith("http://") || imgUrl.startsWith("https://")) {
                imgUrl
            } else {
                HttpConfig.baseImageUrl + imgUrl
            }
        } else {
            ""
        }
    }

    fun getH5Format(h5Data: String, isNoMargin: Boolean = false, isNight: Boolean = false): String {
        val buffer = StringBuffer(
            """<html lang="en">
  <head>
    <meta charset="UTF-8" />
    <meta http-equiv="X-UA-Compatible" content="IE=edge" />
    <meta name="viewport" content="width=device-width, initial-scale=1.0" />
    <title>Document</title>
    <style>
      body {
        font-size: 32dp;
        word-break:break-all;
"""
        )

        // The margin and colour lines are appended while the body { block is still open, and the
        // next append closes it, so they must stay between the two fixed chunks. With both flags
        // left false, the body gets an 8dp margin, a white background and black text.
        if (isNoMargin) {
            buffer.append("      margin: unset;\n")
        } else {
            buffer.append("      margin: 8dp;\n")
        }

        if (isNight) {
            buffer.append("      background-color: #0E0E0F;\n      color:#E2FFFFFF ;\n")
        } else {
            buffer.append("      background-color: #FFFFFF;\n      color:#000000 ;\n")
        }

        // h5Data is inserted into the body verbatim through the string template, without escaping,
        // so any markup it carries is rendered as HTML.
        buffer.append(
            """      }
      p {
        font-size: 14dp;
        line-height: 22dp;
        white-space: pre-wrap;
        word-wrap: break-word;
        margin-bottom: 16dp;
      }

      img {
        width: 100% !important;
        height: auto !important;
        display: block;
      }

      ul,
      ol {
        box-sizing: border-box;
        font-size: 14dp;
        line-height: 22dp;
        white-space: pre-wrap;
        word-wrap: break-word;
        padding-left: 16dp;
        margin-bottom: 16dp;
      }
    </style>
  </head>
  <body >
$h5Data
  </body>
</html>"""
        )
        return buffer.toString()
    }
}
