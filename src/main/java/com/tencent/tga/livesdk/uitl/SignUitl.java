/*
 * Reads the signing certificate of an APK file that need not be installed, by reaching the hidden
 * android.content.pm.PackageParser through reflection, and turns its first signature into an
 * upper-case, colon-separated SHA-1 fingerprint. There are two entry points. One calls
 * parsePackage and collectCertificates directly with GET_SIGNATURES. The other picks the
 * constructor and the parsePackage overload by SDK level, through getParserObject and then
 * getPackage. Both read the mSignatures field of the parsed package and pass element 0 to
 * getCertificateSHA1Fingerprint, which hashes it and formats the digest with byte2HexFormatted;
 * parseSignature only logs certificate details.
 */
package com.tencent.tga.livesdk.uitl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.DisplayMetrics;

import com.tencent.common.log.tga.TGALog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignUitl {

    /**
     * 获取未安装APK的签名SHA1指纹
     */
    public static String showUninstallAPKSignatures(String apkPath) {

        // A reflection failure, a missing mSignatures field or an empty signature array (index 0
        // throws) all end in the catch below, so callers get null rather than an exception.
        try {
            String PATH_PackageParser = "android.content.pm.PackageParser";
            Class pkgParserCls = Class.forName(PATH_PackageParser);
            Constructor constructor = pkgParserCls.getConstructor();
            //创建PackageParser对象
            Object packageParser = constructor.newInstance();
            TGALog.e(SignUitl.class.getSimpleName(), "pkgParser:" + packageParser.toString());
            // getDeclaredMethod finds only members declared on PackageParser itself.
            // collectCertificates is looked up with the runtime class of the parsed package, so
            // parsePackage must succeed first; a null result throws on getClass and ends in the
            // catch.
            final Method methodParsePackage = pkgParserCls.getDeclaredMethod("parsePackage",
                    File.class, int.class);
            final Object pkgParserPkg = methodParsePackage.invoke(packageParser, new File(apkPath),
                    PackageManager.GET_SIGNATURES);
            final Method methodCollectCertificates = pkgParserCls.getDeclaredMethod("collectCertificates",
                    pkgParserPkg.getClass(), int.class);
            methodCollectCertificates.invoke(packageParser, pkgParserPkg, PackageManager.GET_SIGNATURES);

            //这里的signature就是应用程序签名信息了
            Field mSignget = pkgParserPkg.getClass().getDeclaredField("mSignatures");
            //仅读取签名信息
            Signature[] signatures = (Signature[]) mSignget.get(pkgParserPkg);

            return getCertificateSHA1Fingerprint(signatures[0]);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 输出签名信息
     */
    public static void parseSignature(byte[] signBytes) {
        // signBytes must hold one X.509 certificate, such as the bytes of Signature.toByteArray. A
        // parse failure is logged with its message and nothing is thrown to the caller.
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory
                    .generateCertificate(new ByteArrayInputStream(signBytes));
            String pubKey = cert.getPublicKey().toString();
            String signNumber = cert.getSerialNumber().toString();
            TGALog.e(SignUitl.class.getSimpleName(), "pubKey:" + cert.getPublicKey().getFormat());
            TGALog.e(SignUitl.class.getSimpleName(), "signName:" + cert.getSigAlgName());
            TGALog.e(SignUitl.class.getSimpleName(), "pubKey:" + pubKey);
            TGALog.e(SignUitl.class.getSimpleName(), "signNumber:" + signNumber);
            TGALog.e(SignUitl.class.getSimpleName(), "subjectDN:" + cert.getSubjectDN().toString());
        } catch (CertificateException e) {
            TGALog.e(SignUitl.class.getSimpleName(), e.getMessage());
        }
    }

    /**
     * 获取未安装APK的签名SHA1指纹，失败时返回空字符串
     */
    public static String getApkSignatureMD5(Context context, String strApkPathName) {
        // Any exception yields "", but a certificate that fails to parse still returns null from
        // getCertificateSHA1Fingerprint. An empty signature array passes null there, and the
        // resulting NullPointerException is swallowed here, giving "".
        try {
            @SuppressWarnings("rawtypes")
            Class pkgParserCls = Class.forName("android.content.pm.PackageParser");
            Object packageParser = getParserObject(pkgParserCls);
            Object pkg = getPackage(context, pkgParserCls, packageParser, strApkPathName);

            // getMethod resolves only a public method whose parameters are exactly the nested
            // Package class and int.
            Method methodCollectCertificates = pkgParserCls
                    .getMethod("collectCertificates",
                            Class.forName("android.content.pm.PackageParser$Package"),
                            int.class);
            methodCollectCertificates.invoke(packageParser, pkg, PackageManager.GET_SIGNATURES);

            //这里的signature就是应用程序签名信息了
            Field mSignatures = pkg.getClass().getField("mSignatures");
            //仅读取签名信息
            Signature[] signatures = (Signature[]) (mSignatures.get(pkg));

            return getCertificateSHA1Fingerprint(signatures.length > 0 ? signatures[0] : null);
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * Chooses the constructor with the same SDK test as getPackage, so the two stay paired: the
     * no-argument constructor from LOLLIPOP on, the single-String constructor below it.
     */
    @SuppressWarnings("rawtypes")
    private static Object getParserObject(Class pkgParserCls) throws InstantiationException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException, NoSuchMethodException {
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            Constructor<?> pkgParserCt = pkgParserCls.getConstructor();
            return pkgParserCt.newInstance();
        }
        Constructor<?> pkgParserCt = pkgParserCls
                .getConstructor(String.class);
        return pkgParserCt.newInstance("");
    }

    /**
     * From LOLLIPOP on it calls parsePackage(File, int); below it parsePackage(File, String,
     * DisplayMetrics, int), with a null String and the context's display metrics, so the context
     * is only used there. Both branches pass the flag 4 and return whatever parsePackage returns,
     * null included.
     */
    @SuppressWarnings("rawtypes")
    private static Object getPackage(Context context, Class pkgParserCls, Object packageParser,
                                     String strApkPathName) throws Exception {
        Object pkgParser_Pkg = null;
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            Method methodParsePackage = pkgParserCls.getMethod("parsePackage",
                    File.class, int.class);
            pkgParser_Pkg = methodParsePackage.invoke(packageParser, new File(strApkPathName),
                    4);
        } else {
            Method methodParsePackage = pkgParserCls.getMethod("parsePackage",
                    File.class, String.class, DisplayMetrics.class, int.class);
            pkgParser_Pkg = methodParsePackage.invoke(packageParser,
                    new File(strApkPathName), null, context.getResources()
                            .getDisplayMetrics(), 4);
        }
        return pkgParser_Pkg;
    }

    /**
     * sign must not be null, because toByteArray runs outside any try. Each later stage only
     * prints its exception. A missing factory leaves cf null, so generateCertificate throws and is
     * caught, leaving c null and the result null. Otherwise the SHA-1 of the whole encoded
     * certificate is 20 bytes, formatted as 59 characters (40 hex digits and 19 colons).
     */
    public static String getCertificateSHA1Fingerprint(Signature sign) {
        byte[] cert = sign.toByteArray();
        InputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (Exception e) {
            e.printStackTrace();
        }
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String hexString = null;
        try {
            if (c != null) {
                MessageDigest md = MessageDigest.getInstance("SHA1");
                byte[] publicKey = md.digest(c.getEncoded());
                hexString = byte2HexFormatted(publicKey);
            }
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        return hexString;
    }

    /**
     * Integer.toHexString sign-extends negative bytes, so only the last two digits are kept: byte
     * -1 gives "ffffffff", trimmed to "ff", and byte 10 gives "a", padded to "0a". {10, -1}
     * therefore becomes "0A:FF", and an empty array gives "".
     */
    private static String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1) h = "0" + h;
            if (l > 2) h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            if (i < (arr.length - 1)) str.append(':');
        }
        return str.toString();
    }

}
