/*
 * Holds canned server replies as string constants. Nearly all of them are UTF-8 XML documents with
 * an SMGBML root that carries a RESULT/RES_CD element, and most also carry a response body; one
 * constant is an opaque string with no markup. Every member is static and final, so the class
 * keeps no mutable state and needs no instance. Callers either read a constant by name or pass a
 * tag to LI_RES, which maps eight tags to their XML. The remaining constants are reachable only by
 * name, and STUB_ON is a constant boolean set to false.
 */
package th.co.fenrano.smartGBOOK.launcher.debug;

import java.util.HashMap;
import java.util.Map;

/**
 * Has only the implicit public constructor; since every member is static, creating an instance
 * gives access to nothing extra.
 */
public class Stub {
    /**
     * A static final boolean initialised with a literal is a compile-time constant, so javac
     * copies false into every class that reads it. After changing it, those classes must be
     * recompiled as well, or they keep the old value. Code inside if (STUB_ON) is also left out of
     * their bytecode while the value is false.
     */
    public static final boolean STUB_ON = false;

    /**
     * Full reply with a USR_INF block and an LCS_INF_LST of two LCS_INF_DTL entries. The count
     * elements agree with the lists they head: LCS_LNK_NUM is 2 for two LCS_INF_DTL, and
     * USR_EXP_DT_DTL_NUM and each EXP_DT_DTL_NUM are 3 for three entries typed 01, 02 and 03. The
     * two licences differ in LCS_INF_DTL_NUM (1, 2), BRD_CD (1, 2) and USR_ID_CNT (4, 3), against
     * the same USR_ID_CNT_MAX of 5. Timestamps use the ISO 8601 UTC form ending in Z. LI_RES does
     * not return this constant.
     */
    static public final String LI01 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
            "<SMGBML>\n" +
            "<RESULT>\n" +
            "<RES_CD>030100030000</RES_CD>\n" +
            "</RESULT>\n" +
            "<GL_AUTH_RES_INF>\n" +
            "<USR_INF>\n" +
            "<USR_INS_ID>aaa#20110927113520023</USR_INS_ID>\n" +
            "<APL_AGR_MSG>aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa</APL_AGR_MSG>\n" +
            "<USR_CNT_CD>SAU</USR_CNT_CD>\n" +
            "<USR_EXP_DT_LST>\n" +
            "<USR_EXP_DT_DTL_NUM>3</USR_EXP_DT_DTL_NUM>\n" +
            "<USR_EXP_DT_DTL>\n" +
            "<USR_EXP_DT_TYP>01</USR_EXP_DT_TYP>\n" +
            "<USR_EXP_DT>2018-08-22T15:27:50Z</USR_EXP_DT>\n" +
            "<USR_EXP_USE_FLG>0</USR_EXP_USE_FLG>\n" +
            "</USR_EXP_DT_DTL>\n" +
            "<USR_EXP_DT_DTL>\n" +
            "<USR_EXP_DT_TYP>02</USR_EXP_DT_TYP>\n" +
            "<USR_EXP_DT>2018-08-22T15:27:50Z</USR_EXP_DT>\n" +
            "<USR_EXP_USE_FLG>1</USR_EXP_USE_FLG>\n" +
            "</USR_EXP_DT_DTL>\n" +
            "<USR_EXP_DT_DTL>\n" +
            "<USR_EXP_DT_TYP>03</USR_EXP_DT_TYP>\n" +
            "<USR_EXP_DT>2018-08-22T15:27:50Z</USR_EXP_DT>\n" +
            "<USR_EXP_USE_FLG>1</USR_EXP_USE_FLG>\n" +
            "</USR_EXP_DT_DTL>\n" +
            "</USR_EXP_DT_LST>\n" +
            "</USR_INF>\n" +
            "<LCS_INF_LST>\n" +
            "<LCS_LNK_NUM>2</LCS_LNK_NUM>\n" +
            "<LCS_INF_DTL>\n" +
            "<LCS_INF>\n" +
            "<LCS_INF_DTL_NUM>1</LCS_INF_DTL_NUM>\n" +
            "<LCS_INS_CD>LME9876543210123456</LCS_INS_CD>\n" +
            "<LCS_CD>9876543210123456</LCS_CD>\n" +
            "<BRD_CD>1</BRD_CD>\n" +
            "<USR_ID_CNT>4</USR_ID_CNT>\n" +
            "<USR_ID_CNT_MAX>5</USR_ID_CNT_MAX>\n" +
            "<LCS_EXP_DT>2018-08-31T15:27:50Z</LCS_EXP_DT>\n" +
            "<LCS_CRE_DT>2018-08-22T15:27:50Z</LCS_CRE_DT>\n" +
            "<LCS_TYP>02</LCS_TYP>\n" +
            "<LCS_FST_LGN_FLG>0</LCS_FST_LGN_FLG>\n" +
            "<LCS_CRT_CD>10</LCS_CRT_CD>\n" +
            "<LCS_VCL_MNT>SampleOwner</LCS_VCL_MNT>\n" +
            "<LCS_CNT_CD>SAU</LCS_CNT_CD>\n" +
            "<EXP_DT_LST>\n" +
            "<EXP_DT_DTL_NUM>3</EXP_DT_DTL_NUM>\n" +
            "<EXP_DT_DTL>\n" +
            "<LCS_EXP_DT_TYP>01</LCS_EXP_DT_TYP>\n" +
            "<LCS_EXP_DT>2018-08-22T15:27:50Z</LCS_EXP_DT>\n" +
            "<LCS_USE_FLG>0</LCS_USE_FLG>\n" +
            "</EXP_DT_DTL>\n" +
            "<EXP_DT_DTL>\n" +
            "<LCS_EXP_DT_TYP>02</LCS_EXP_DT_TYP>\n" +
            "<LCS_EXP_DT>2018-08-22T15:27:50Z</LCS_EXP_DT>\n" +
            "<LCS_USE_FLG>0</LCS_USE_FLG>\n" +
            "</EXP_DT_DTL>\n" +
            "<EXP_DT_DTL>\n" +
            "<LCS_EXP_DT_TYP>03</LCS_EXP_DT_TYP>\n" +
            "<LCS_EXP_DT>2018-08-22T15:27:50Z</LCS_EXP_DT>\n" +
            "<LCS_USE_FLG>0</LCS_USE_FLG>\n" +
            "</EXP_DT_DTL>\n" +
            "</EXP_DT_LST>\n" +
            "</LCS_INF>\n" +
            "<VCL_INF>\n" +
            "<VCL_IDN_NO>aaaaabbbbbcccccddddd</VCL_IDN_NO>\n" +
            "<LCS_CAR_NM>AAAA</LCS_CAR_NM>\n" +
            "<LCS_VCL_IMG_PTH>licensecustomize/LME9876543210123456/UMEdcgax9kmg2x4hmawr.jpg</LCS_VCL_IMG_PTH>\n" +
            "</VCL_INF>\n" +
            "</LCS_INF_DTL>\n" +
            "<LCS_INF_DTL>\n" +
            "<LCS_INF>\n" +
            "<LCS_INF_DTL_NUM>2</LCS_INF_DTL_NUM>\n" +
            "<LCS_INS_CD>LME9876543210654321</LCS_INS_CD>\n" +
            "<LCS_CD>9876543210654321</LCS_CD>\n" +
            "<BRD_CD>2</BRD_CD>\n" +
            "<USR_ID_CNT>3</USR_ID_CNT>\n" +
            "<USR_ID_CNT_MAX>5</USR_ID_CNT_MAX>\n" +
            "<LCS_EXP_DT>2018-06-20T19:30:15Z</LCS_EXP_DT>\n" +
            "<LCS_CRE_DT>2018-06-20T19:30:15Z</LCS_CRE_DT>\n" +
            "<LCS_TYP>02</LCS_TYP>\n" +
            "<LCS_FST_LGN_FLG>0</LCS_FST_LGN_FLG>\n" +
            "<LCS_CRT_CD>10</LCS_CRT_CD>\n" +
            "<LCS_VCL_MNT>aaa#20110927113520023</LCS_VCL_MNT>\n" +
            "<LCS_CNT_CD>SAU</LCS_CNT_CD>\n" +
            "<EXP_DT_LST>\n" +
            "<EXP_DT_DTL_NUM>3</EXP_DT_DTL_NUM>\n" +
            "<EXP_DT_DTL>\n" +
            "<LCS_EXP_DT_TYP>01</LCS_EXP_DT_TYP>\n" +
            "<LCS_EXP_DT>2018-06-20T19:30:15Z</LCS_EXP_DT>\n" +
            "<LCS_USE_FLG>0</LCS_USE_FLG>\n" +
            "</EXP_DT_DTL>\n" +
            "<EXP_DT_DTL>\n" +
            "<LCS_EXP_DT_TYP>02</LCS_EXP_DT_TYP>\n" +
            "<LCS_EXP_DT>2018-06-20T19:30:15Z</LCS_EXP_DT>\n" +
            "<LCS_USE_FLG>0</LCS_USE_FLG>\n" +
            "</EXP_DT_DTL>\n" +
            "<EXP_DT_DTL>\n" +
            "<LCS_EXP_DT_TYP>03</LCS_EXP_DT_TYP>\n" +
            "<LCS_EXP_DT>2018-06-20T19:30:15Z</LCS_EXP_DT>\n" +
            "<LCS_USE_FLG>0</LCS_USE_FLG>\n" +
            "</EXP_DT_DTL>\n" +
            "</EXP_DT_LST>\n" +
            "</LCS_INF>\n" +
            "<VCL_INF>\n" +
            "<VCL_IDN_NO>dddddcccccbbbbbaaaaa</VCL_IDN_NO>\n" +
            "<LCS_CAR_NM>XXXX</LCS_CAR_NM>\n" +
            "<LCS_VCL_IMG_PTH>licensecustomize/LME9876543210123456/UMEdcgax9kmg2x4hsfes.jpg</LCS_VCL_IMG_PTH>\n" +
            "</VCL_INF>\n" +
            "</LCS_INF_DTL>\n" +
            "</LCS_INF_LST>\n" +
            "</GL_AUTH_RES_INF>\n" +
            "</SMGBML>";

    /**
     * Same root and RESULT as LI01, but with a different RES_CD and no GL_AUTH_RES_INF at all. A
     * reader of this reply therefore finds the body element missing, not present and empty.
     */
    static public final String LI01_NG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
            "<SMGBML>\n" +
            "<RESULT>\n" +
            "<RES_CD>230100030001</RES_CD>\n" +
            "</RESULT>\n" +
            "</SMGBML>";

    /**
     * Unlike the XML constants, this is a single opaque line with no markup. LI_RES does not
     * return it.
     */
    static public final String PASSPORT = "9+Gk413nRZgMF7drNIilIMCSTbGCn/bQpQncY8YLe9cLgYJ/B4m5wY8dsaOHWdGs+GAv9Kw4qynwhsng6eHleLrMTkucGhKhMSV//QSDN4x5BSRAE7twUB3rej3AxvF7C0eiZwcsfSpYNiCDxbIHftak3LBP/MVvLD4BtO4QBbKwHnAFPEQf019YNe+1ny1yiwGSWkm/3MMMXh/r8O9Ne0pr2IErxNGPtZnBlZY0cCV+2lAiY9X7s1eA+dUYW6DCg7S9kZHoSRDYkx0DGG1zBnoPSNsgXX+2ij2gshY+Og8L4NVpLE2YaJLzZA4l+oOGNit0EQ6fE7117uba+EHSimxgRS4erAJFA1l3yccAQSykpI/Ts0PaTovTCdbmMa1vslhtRTBGRoqqBnnjciZWZ2AldFollmIzEKQl7O4GjDVX2ou2bzcGW8L2VKGDH+6O5dJF4aUvq35iNvU8dSMybOYnDyvBYZjDc/pwrvlT84AjHxHNXitduEYCrdciBvOIkG/L9H8Z62y6zNVx3qlWy5OqapntnH4EReXiLt+NZC+PFpfhibElPIwV3OrdbdoI";

    /**
     * Two VIN_LST entries sit directly under RES_APL_MSG as repeated siblings, with no wrapping
     * list element or count. They are followed by the USR_ZED_ID, USR_ZED_PW and TSC_REG_FLG
     * fields. APL_AGR_MSG holds non-ASCII text; a Java String is UTF-16 in memory, so encoding it
     * to bytes with any charset other than UTF-8 would contradict the declaration. RES_CD contains
     * literal X characters, so it is not all digits.
     */
    static public final String LU12 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "  <SMGBML>\n"
            + "    <RESULT>\n"
            + "      <RES_CD>0204XXXX0000</RES_CD>\n"
            + "    </RESULT>\n"
            + "    <RES_APL_MSG>\n"
            + "      <APL_AGR_MSG>利用規約文言</APL_AGR_MSG>\n"
            + "      <VIN_LST>\n"
            + "        <VCL_IDN_NO>VIN012345678901111</VCL_IDN_NO>\n"
            + "        <VCL_CAR_NAM>CAMRY</VCL_CAR_NAM>\n"
            + "        <BRD_CD>1</BRD_CD>\n"
            + "        <LCS_INS_CD>LME123456789</LCS_INS_CD>\n"
            + "        <LCS_CD>aaaabbbbcccc</LCS_CD>\n"
            + "        <LCS_FST_EXP_DT>2018-11-22T15:27:50Z</LCS_FST_EXP_DT>\n"
            + "        <LCS_ACT_EXP_FLG>0</LCS_ACT_EXP_FLG>\n"
            + "      </VIN_LST>\n"
            + "      <VIN_LST>\n"
            + "        <VCL_IDN_NO>VIN999999999999999</VCL_IDN_NO>\n"
            + "        <VCL_CAR_NAM>ABCDEFG</VCL_CAR_NAM>\n"
            + "        <BRD_CD>1</BRD_CD>\n"
            + "        <LCS_INS_CD>LME987654321</LCS_INS_CD>\n"
            + "        <LCS_CD>ffffgggghhhh</LCS_CD>\n"
            + "        <LCS_FST_EXP_DT>2018-11-22T15:27:50Z</LCS_FST_EXP_DT>\n"
            + "        <LCS_ACT_EXP_FLG>0</LCS_ACT_EXP_FLG>\n"
            + "      </VIN_LST>\n"

            + "      <USR_ZED_ID>user123456789@mail.example</USR_ZED_ID>\n"
            + "      <USR_ZED_PW>111111</USR_ZED_PW>\n"
            + "      <TSC_REG_FLG>0</TSC_REG_FLG>\n"

            + "    </RES_APL_MSG>\n"
            + "  </SMGBML>";

    /**
     * The whole document is on one line, with runs of spaces between elements as its only layout.
     * APL_AGR_MSG holds a long English sentence, much longer than most values in these fixtures.
     * Returned by LI_RES for xx-LI-005.
     */
    static public final String LI05 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SMGBML>  <RESULT>    <RES_CD>030200070000</RES_CD>  </RESULT>  <RES_APL_MSG>    <APL_AGR_MSG>To form a micro antenna pattern of excellent reproducibility and accuracy on a paper-made sheet base low in aqueous or oily chemical-resistant properties with high production yield at a low cost.</APL_AGR_MSG>  </RES_APL_MSG></SMGBML>";

    /**
     * Minimal reply with only RESULT. LI_RES returns it for xx-LI-006, so a caller gets a RES_CD
     * and no body.
     */
    static public final String LI06 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SMGBML>  <RESULT>    <RES_CD>030100080000</RES_CD>  </RESULT></SMGBML>";

    /**
     * Two VIN_LST entries under AUTH_RES_INF that mirror each other. The first has LCS_CD and
     * LCS_INS_CD filled, LCS_ACT_EXP_FLG 0, and empty VCL_CAR_NAM and OLD_USR_INS_ID. The second
     * has empty LCS_CD and LCS_INS_CD, LCS_ACT_EXP_FLG 1, and a filled OLD_USR_INS_ID. Empty
     * values are self-closing tags, which a parser reports as elements with no text, not as
     * missing elements. The line before the second VCL_CAR_NAM starts with an ideographic space
     * (U+3000); XML does not count it as whitespace, so a DOM keeps it as text inside VIN_LST.
     */
    static public final String LT55 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "  <SMGBML>\n"
            + "    <RESULT>\n"
            + "      <RES_CD>0001XXXX0000</RES_CD>\n"
            + "    </RESULT>\n"
            + "    <AUTH_RES_INF>\n"
            + "      <VIN_LST>\n"
            + "        <VCL_IDN_NO>VIN012345678901111</VCL_IDN_NO>\n"
            + "        <VCL_CAR_NAM />\n"
            + "        <BRD_CD>1</BRD_CD>\n"

            + "        <LCS_CD>dgtv72slnxzs</LCS_CD>\n"

            + "        <LCS_INS_CD>LME123456789</LCS_INS_CD>\n"
            + "        <LCS_FST_EXP_DT>2018-11-22T15:27:50Z</LCS_FST_EXP_DT>\n"
            + "        <LCS_ACT_EXP_FLG>0</LCS_ACT_EXP_FLG>\n"

            + "        <OLD_USR_INS_ID />\n"

            + "      </VIN_LST>\n"
            + "      <VIN_LST>\n"
            + "        <VCL_IDN_NO>VIN012345678902222</VCL_IDN_NO>\n"
            + "　      <VCL_CAR_NAM>TEST CAR NAME</VCL_CAR_NAM>\n"
            + "        <BRD_CD>1</BRD_CD>\n"

            + "        <LCS_CD />\n"

            + "        <LCS_INS_CD />\n"
            + "        <LCS_FST_EXP_DT>2018-10-15T09:11:38Z</LCS_FST_EXP_DT>\n"
            + "        <LCS_ACT_EXP_FLG>1</LCS_ACT_EXP_FLG>\n"

            + "        <OLD_USR_INS_ID>tpa123456789</OLD_USR_INS_ID>\n"

            + "      </VIN_LST> \n"
            + "    </AUTH_RES_INF>\n"
            + "  </SMGBML>\n";


    /**
     * USR_INF here carries USR_INS_ID, MGT_FLG and USR_ZED_ID, with no licence or vehicle list.
     * RES_CD begins with 2001 rather than the 0001 of LT55, LT83 and LT84, and like them holds
     * literal X characters.
     */
    static public final String LT11 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<SMGBML>\n"
            + "  <RESULT>\n"
            + "    <RES_CD>2001XXXX0016</RES_CD>\n"
            + "  </RESULT>\n"
            + "  <AUTH_RES_INF>\n"
            + "    <USR_INF>\n"
            + "      <USR_INS_ID>MTF#20110927113520023</USR_INS_ID>\n"


            + "      <MGT_FLG>1</MGT_FLG>\n"
            + "      <USR_ZED_ID>user123456789@mail.example</USR_ZED_ID>\n"

            + "    </USR_INF>\n"
            + "  </AUTH_RES_INF>\n"
            + "</SMGBML>\n";

    /**
     * RESULT-only reply whose declaration spells the encoding utf-8 in lower case; XML parsers
     * accept this because encoding names are matched without regard to case. Its RES_CD equals
     * LT84's, so only the presence of RES_MGR_USR_SA tells the two apart.
     */
    static public final String LT83 = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<SMGBML>"
            + "  <RESULT>"
            + "    <RES_CD>0001XXXX0000</RES_CD>"
            + "  </RESULT>"
            + "</SMGBML>";

    /**
     * Same RESULT as LT83, plus a RES_MGR_USR_SA block holding one LCS_CD and one LCS_INS_CD. The
     * fragments contain no newlines, so the document is a single line.
     */
    static public final String LT84 = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<SMGBML>"
            + "  <RESULT>"
            + "    <RES_CD>0001XXXX0000</RES_CD>"
            + "  </RESULT>"


            + "  <RES_MGR_USR_SA>"

            + "    <LCS_CD>gv4dmxl9azxs</LCS_CD>"

            + "    <LCS_INS_CD>LME123456789</LCS_INS_CD>"

            + "  </RES_MGR_USR_SA>"

            + "</SMGBML>";

    /**
     * One-line reply whose CHK_RES_INF holds a single REG_FLG of 1. Its RES_CD is all digits,
     * unlike those of LU12 and LU14, which share the same 0204 prefix.
     */
    static public final String LU01 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SMGBML>  <RESULT>    <RES_CD>020400000000</RES_CD>  </RESULT>  <CHK_RES_INF>    <REG_FLG>1</REG_FLG>   </CHK_RES_INF></SMGBML>";

    /**
     * The declaration line ends with spaces and a newline, which XML permits after the
     * declaration. APL_AGR_MSG spans a line break inside the Java string, so its parsed text
     * contains a newline between the A run and the B run. Spaces placed after closing tags fall
     * outside every text value.
     */
    static public final String LU14 = "<?xml version=\"1.0\" encoding=\"utf-8\"?>        \n"
            + "  <SMGBML>      \n"
            + "    <RESULT>    \n"
            + "      <RES_CD>0204XXXX0000</RES_CD>\n"
            + "    </RESULT>\n"
            + "    <RES_AGR_MSG>    \n"
            + "      <APL_AGR_MSG>agreement wordsAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA\n"
            + "BBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBB</APL_AGR_MSG>  \n"
            + "    </RES_AGR_MSG>    \n"
            + "  </SMGBML>\n";

    /**
     * RES_LCS_INF holds one LCS_INF, whose three EXP_DT_DTL entries match its EXP_DT_DTL_NUM of 3,
     * and one VCL_INF. USR_ID_CNT_MAX appears twice inside LCS_INF, both times with 5, so code
     * reading the first or the last occurrence gets the same value. LCS_OLD_USR_INS_ID is an empty
     * self-closing element. With no embedded newlines the document is one line. Returned by LI_RES
     * for xx-LI-020.
     */
    static public final String LI20 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<SMGBML>"

            + "  <RESULT>"
            + "    <RES_CD>030000090000</RES_CD>"
            + "  </RESULT>"

            + "  <RES_LCS_INF>"

            + "  <LCS_INF>"
            + "    <LCS_INS_CD>LMEsdowe45g7n3s7kmdd</LCS_INS_CD>"
            + "    <LCS_CD>fgge45dskn9c</LCS_CD>"
            + "    <USR_ID_CNT>4</USR_ID_CNT>"
            + "    <USR_ID_CNT_MAX>5</USR_ID_CNT_MAX>"
            + "    <LCS_TYP>02</LCS_TYP>"
            + "    <LCS_CRT_CD>1</LCS_CRT_CD>"
            + "    <LCS_VCL_MNT>usrins532423</LCS_VCL_MNT>"
            + "    <LCS_CNT_CD>ARE</LCS_CNT_CD>"
            + "    <LCS_OLD_USR_INS_ID />"

            + "    <EXP_DT_LST>"
            + "      <EXP_DT_DTL_NUM>3</EXP_DT_DTL_NUM>"
            + "      <EXP_DT_DTL>"
            + "        <LCS_EXP_DT_TYP>01</LCS_EXP_DT_TYP>"
            + "        <LCS_EXP_DT>2018-12-10T12:30:31Z</LCS_EXP_DT>"
            + "        <LCS_USE_FLG>1</LCS_USE_FLG>"
            + "      </EXP_DT_DTL>"
            + "      <EXP_DT_DTL>"
            + "        <LCS_EXP_DT_TYP>02</LCS_EXP_DT_TYP>"
            + "        <LCS_EXP_DT>2018-12-10T12:30:31Z</LCS_EXP_DT>"
            + "        <LCS_USE_FLG>1</LCS_USE_FLG>"
            + "      </EXP_DT_DTL>"
            + "      <EXP_DT_DTL>"
            + "        <LCS_EXP_DT_TYP>03</LCS_EXP_DT_TYP>"
            + "        <LCS_EXP_DT>2018-12-10T12:30:31Z</LCS_EXP_DT>"
            + "        <LCS_USE_FLG>0</LCS_USE_FLG>"
            + "      </EXP_DT_DTL>"
            + "</EXP_DT_LST>"
            + "    <USR_ID_CNT_MAX>5</USR_ID_CNT_MAX>"
            + "  </LCS_INF>"

            + "  <VCL_INF>"
            + "    <VCL_IDN_NO>VIN20181234</VCL_IDN_NO>"
            + "    <VCL_DA_CD>e343253987652</VCL_DA_CD>"
            + "    <BRD_CD>1</BRD_CD>"
            + "    <VCL_ALL_MIL>1220</VCL_ALL_MIL>"
            + "  </VCL_INF>"
            + "  </RES_LCS_INF>"

            + "</SMGBML>";

    /**
     * RESULT-only reply returned by LI_RES for xx-LI-021.
     */
    static public final String LI21 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<SMGBML>"

            + "  <RESULT>"
            + "    <RES_CD>030200100000</RES_CD>"
            + "  </RESULT>"
            + "</SMGBML>";

    /**
     * Adds RES_SHA_LCS with one LCS_QR value to the RESULT. Returned by LI_RES for xx-LI-022.
     */
    static public final String LI22 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<SMGBML>"

            + "  <RESULT>"
            + "    <RES_CD>030200110000</RES_CD>"
            + "  </RESULT>"

            + "  <RES_SHA_LCS>"
            + "    <LCS_QR>aaaaaaaaaaaaaaaaaaaaaaaaaaabbbbbbbbbbbbbb</LCS_QR>"
            + "  </RES_SHA_LCS>"
            + "</SMGBML>";

    /**
     * RES_LCS_IMG lists two LCS_IMG_DTL entries, matching LCS_IMG_DTL_NUM of 2, and each entry
     * pairs an LCS_INS_CD with an LCS_VCL_IMG_URL. The first LCS_INS_CD equals that of LI01's
     * first licence and of LI40, so the fixtures line up on that code. Returned by LI_RES for
     * xx-LI-023.
     */
    static public final String LI23 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<SMGBML>"

            + "  <RESULT>"
            + "    <RES_CD>030200120000</RES_CD>"
            + "  </RESULT>"

            + "  <RES_LCS_IMG>"
            + "    <LCS_IMG_LST>"
            + "      <LCS_IMG_DTL_NUM>2</LCS_IMG_DTL_NUM>"
            + "      <LCS_IMG_DTL>"
            + "        <LCS_INS_CD>LME9876543210123456</LCS_INS_CD>"
            + "        <LCS_VCL_IMG_URL>http://203.0.113.10/download/Heart_x2/img/logo.JPG</LCS_VCL_IMG_URL>"
            + "      </LCS_IMG_DTL>"
            + "      <LCS_IMG_DTL>"
            + "        <LCS_INS_CD>LME78cschsd3nxsa8d2a</LCS_INS_CD>"
            + "        <LCS_VCL_IMG_URL>http://203.0.113.10/download/Heart_x2/img/icon/icon.png</LCS_VCL_IMG_URL>"
            + "      </LCS_IMG_DTL>"
            + "    </LCS_IMG_LST>"
            + "  </RES_LCS_IMG>"
            + "</SMGBML>";

    /**
     * RESULT-only reply returned by LI_RES for xx-LI-024.
     */
    static public final String LI24 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<SMGBML>"

            + "  <RESULT>"
            + "    <RES_CD>038000000000</RES_CD>"
            + "  </RESULT>"
            + "</SMGBML>";

    /**
     * Two APP_CONT entries, each with one PROD and one APP_PUR. Their LCS_EXP_DT_TYP values
     * differ, 01 and 02. A bare '&' would make the document malformed, so "Maps & Traffic" must
     * stay written as "&amp;"; a parser returns it as a plain '&'.
     */
    static public final String LI40 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<SMGBML>"

            + "  <RESULT>"
            + "    <RES_CD>030300140000</RES_CD>"
            + "  </RESULT>"


            + "  <PROD_RES_INF>"

            + "    <LCS_INF>"
            + "      <LCS_CD>9876543210123456</LCS_CD>"

            + "      <LCS_INS_CD>LME9876543210123456</LCS_INS_CD>"
            + "      <APP_CONTS>"

            + "        <APP_CONT>"
            + "          <CONT_REF_ID>jp.co.example-vendor.smartGBOOK.iOS.Navi</CONT_REF_ID>"
            + "          <PURCH_TYP>NonRenewingSubscriptions</PURCH_TYP>"
            + "          <IS_AVBL_PURCH>1</IS_AVBL_PURCH>"
            + "          <APL_AVL_OF_DAY>30</APL_AVL_OF_DAY>"
            + "          <CONT_NAM>Navi</CONT_NAM>"
            + "          <CONT_SMRY>Navigation Application</CONT_SMRY>"
            + "          <CONT_REM>Remarks.</CONT_REM>"
            + "          <PRODS>"
            + "            <PROD>"
            + "              <PLFM_SPEC>jp.co.example_vendor.smartGBOOK.iOS.Navi.365Days</PLFM_SPEC>"
            + "              <PROD_REF_ID>jp.co.example-vendor.smartGBOOK.iOS.Navi.365Days</PROD_REF_ID>"
            + "              <PROD_NAM>365 Navi Ticket</PROD_NAM>"
            + "              <PROD_SMRY>365 days navigation function is available.</PROD_SMRY>"
            + "              <APL_PRD_SUB_MSG>Message12346</APL_PRD_SUB_MSG>"
            + "              <APL_PRD_IMG_URI>http://203.0.113.10/download/css/img/main_tconnect.jpg</APL_PRD_IMG_URI>"
            + "              <NUM_OF_DAYS>365</NUM_OF_DAYS>"
            + "            </PROD>"
            + "          </PRODS>"
            + "          <PURCH_PTN>01</PURCH_PTN>"
            + "          <APP_PURS>"
            + "             <APP_PUR>"
            + "              <LCS_EXP_DT_TYP>01</LCS_EXP_DT_TYP>"
            + "              <LCS_EXP_DT>2020-08-22T15:27:50Z</LCS_EXP_DT>"
            + "             </APP_PUR>"
            + "          </APP_PURS>"
            + "        </APP_CONT>"


            + "<APP_CONT>"
            + "          <CONT_REF_ID>jp.co.example-vendor.smartGBOOK.iOS.MapsTraffic</CONT_REF_ID>"
            + "          <PURCH_TYP>NonRenewingSubscriptions</PURCH_TYP>"
            + "          <IS_AVBL_PURCH>1</IS_AVBL_PURCH>"
            + "          <APL_AVL_OF_DAY>30</APL_AVL_OF_DAY>"
            + "          <CONT_NAM>Maps &amp; Traffic</CONT_NAM>"
            + "          <CONT_SMRY>Maps &amp; Traffic Application</CONT_SMRY>"
            + "          <CONT_REM>Remarks.</CONT_REM>"
            + "          <PRODS>"
            + "            <PROD>"
            + "              <PLFM_SPEC>jp.co.example_vendor.smartGBOOK.iOS.MapsTraffic.365Days</PLFM_SPEC>"
            + "              <PROD_REF_ID>jp.co.example-vendor.smartGBOOK.iOS.MapsTraffic.365Days</PROD_REF_ID>"
            + "              <PROD_NAM>365 Maps &amp; Traffic Ticket</PROD_NAM>"
            + "              <PROD_SMRY>365 days maps &amp; traffic function is available.</PROD_SMRY>"
            + "              <APL_PRD_SUB_MSG>Message54321</APL_PRD_SUB_MSG>"
            + "              <APL_PRD_IMG_URI>http://XXXXXXX</APL_PRD_IMG_URI>"
            + "              <NUM_OF_DAYS>365</NUM_OF_DAYS>"
            + "            </PROD>"
            + "          </PRODS>"
            + "          <PURCH_PTN>01</PURCH_PTN>"
            + "          <APP_PURS>"
            + "             <APP_PUR>"
            + "              <LCS_EXP_DT_TYP>02</LCS_EXP_DT_TYP>"
            + "              <LCS_EXP_DT>2020-12-12T16:30:59Z</LCS_EXP_DT>"
            + "             </APP_PUR>"
            + "          </APP_PURS>"
            + "        </APP_CONT>"
            + "        </APP_CONTS>"

            + "    </LCS_INF>"
            + "  </PROD_RES_INF>"
            + "</SMGBML>";

    /**
     * Looks up one of eight canned XML replies by tag. Each call builds a fresh HashMap from tag
     * to constant and returns the match, so no map outlives the call. Tags must match exactly,
     * case included. For example, LI_RES("xx-LI-022") returns LI22, while "xx-LI-22", "XX-LI-022"
     * and any tag meant for LI01 return null. Null also returns null, since HashMap accepts it as
     * a key but nothing is mapped to it here. The result is the same String object as the
     * constant.
     */
    static public String LI_RES(String tag) {
        // Each tag is put only once, so no entry overwrites another. Adding a put here is the only
        // way to make another constant reachable through this method.
        Map<String, String> xml = new HashMap<>();
        xml.put("xx-LI-020", LI20);
        xml.put("xx-LI-021", LI21);
        xml.put("xx-LI-022", LI22);
        xml.put("xx-LI-023", LI23);
        xml.put("xx-LI-024", LI24);
        xml.put("xx-LI-040", LI40);
        // The 00x tags are added after the 02x and 040 ones; HashMap lookup does not depend on
        // insertion order, so this order has no effect.
        xml.put("xx-LI-005", LI05);
        xml.put("xx-LI-006", LI06);

        // get returns null rather than throwing for any tag not put above, so a caller that parses
        // the result needs a null check first.
        return xml.get(tag);
    }

}
