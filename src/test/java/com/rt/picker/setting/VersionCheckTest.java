/*
 * Tests the in-app update. When the server advertises 1.0.7, the home screen offers an update, and
 * accepting it downloads the archive named by the picker.apk property. That archive goes to the
 * installer only if it is of this package, and a failed download closes the progress dialog with a
 * toast. The settings tab's check answers either up-to-date or with the same offer. ArchiveReader
 * makes the package manager read the package name and signer from the real archive file, and
 * phone() gives the installed app the certificate from the keystore beside it.
 */
package com.rt.picker.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ApplicationPackageManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageParser;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.View;

import com.rt.picker.JobTest;
import com.rt.picker.R;
import com.rt.picker.main.home.activity.HomeActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The update the build makes (-Dpicker.apk), signed with the build's key, beside one of another package and the key. */
@Config(shadows = VersionCheckTest.ArchiveReader.class)
public class VersionCheckTest extends JobTest {
    /**
     * Read once when the class loads, so it keeps the build's path even after a test points the
     * property elsewhere; servedUpdate restores the property from it.
     */
    private static final File UPDATE = new File(System.getProperty("picker.apk"));

    /** Reads an archive as the phone does: the package its manifest names and the certificate its v1 signature verifies with. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class ArchiveReader extends ShadowApplicationPackageManager {
        @Implementation
        protected PackageInfo getPackageArchiveInfo(String path, int flags) {
            try (JarFile jar = new JarFile(path)) {
                PackageInfo info = new PackageInfo();
                // The package name comes from parsing the archive's manifest; flags is ignored,
                // and only packageName and, when signed, signatures are filled in.
                info.packageName = new PackageParser().parsePackage(new File(path), 0).packageName;
                Certificate[] signer = null;
                byte[] buf = new byte[8192];
                for (JarEntry e : Collections.list(jar.entries())) {
                    try (InputStream in = jar.getInputStream(e)) {
                        // Each entry must be read to its end before JarEntry.getCertificates
                        // returns the certificates its jar signature verified it with.
                        while (in.read(buf) > 0) {
                        }
                    }
                    // Entries under META-INF/ hold the signature files themselves and are left out
                    // of the signer check.
                    if (!e.getName().startsWith("META-INF/")) {
                        // An unsigned entry, or one signed by other certificates than the entries
                        // before it, returns the info with no signatures. For example, with
                        // a.class and b.class signed by A and c.txt unsigned, the return happens
                        // at c.txt.
                        if (e.getCertificates() == null || signer != null && !Arrays.equals(signer, e.getCertificates())) {
                            return info;
                        }
                        signer = e.getCertificates();
                    }
                }
                // Only the first certificate becomes the signature. If no entry lies outside
                // META-INF/, signer is still null here, and the resulting NullPointerException is
                // caught and gives null.
                info.signatures = new Signature[] {new Signature(signer[0].getEncoded())};
                return info;
            } catch (Exception e) {
                // Any failure, such as a missing file or an archive that will not parse, gives
                // null instead of an exception.
                return null;
            }
        }
    }

    /** A phone with its storage mounted and this app installed, signed with the build's key. */
    @Before
    public void phone() throws Exception {
        // The downloaded archive is kept in external storage, as anApkOfAnotherPackageIsRefused
        // checks, so the storage must be mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        // The keystore beside the update archive supplies the certificate under the alias the
        // build signs with.
        try (InputStream in = new FileInputStream(new File(UPDATE.getParentFile(), "update.keystore"))) {
            keys.load(in, "picker".toCharArray());
        }
        // The installed app gets that certificate as its signature, so the installed app and the
        // built update carry the same one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.rt.picker").signatures =
                new Signature[] {new Signature(keys.getCertificate("picker").getEncoded())};
    }

    @After
    public void servedUpdate() {
        // System properties outlive a test, so a test that points picker.apk at another file would
        // otherwise leave it set for the tests after it.
        System.setProperty("picker.apk", UPDATE.getPath());
    }

    private static AlertDialog dialog() {
        // Returns the latest dialog Robolectric recorded, whether or not it is still showing.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    /** Logs in with a newer version on the server and accepts the update HomeActivity offers. */
    private HomeActivity acceptTheOffer() throws Exception {
        // Makes the server advertise 1.0.7, newer than the V1.0.6 the app shows in the tab.
        server.setVersion(19, "1.0.7");
        HomeActivity home = login(ADMIN, ADMIN_PWD);
        // The offer appears some time after login, so the test waits until a dialog is showing
        // before reading its message.
        waitFor("the update offer", () -> dialog() != null && dialog().isShowing());
        assertEquals("有最新版本可更新，是否更新", message());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return home;
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        HomeActivity home = acceptTheOffer();
        Intent[] install = new Intent[1];
        // getNextStartedActivity consumes what it returns, so the first non-null intent is stored
        // in the one-slot array, which the lambda can write.
        waitFor("the installer", () -> (install[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The installer must get exactly the bytes of the served archive, read from the file the
        // intent's data path points to.
        assertArrayEquals(Files.readAllBytes(UPDATE.toPath()), Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
    }

    @Test
    public void anApkOfAnotherPackageIsRefused() throws Exception {
        // Serves an archive of another package, for which ArchiveReader reports a different
        // packageName.
        System.setProperty("picker.apk", new File(UPDATE.getParentFile(), "other-package.apk").getPath());
        HomeActivity home = acceptTheOffer();
        // The progress dialog must have been shown and then dismissed before the checks below.
        waitFor("the download to end", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        waitFor("the refused archive to be deleted", () -> !new File(Environment.getExternalStorageDirectory(), "kuaijian.apk").exists());
        // No installer was started for the refused archive.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aFailedDownloadClosesTheProgressAndSaysSo() throws Exception {
        // Points at a file that does not exist, so the download fails.
        System.setProperty("picker.apk", new File(UPDATE.getParentFile(), "missing.apk").getPath());
        acceptTheOffer();
        waitFor("the message", () -> "网络不给力，请稍后再试".equals(toast()));
        // The latest dialog is still the dismissed progress dialog, so no other dialog followed
        // the failure.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theTabSaysUpToDateOrOffersANewerVersion() throws Exception {
        View check = SettingTabTest.settings(login(ADMIN, ADMIN_PWD)).findViewById(R.id.checkUpdate);
        // The dialog that is latest before the click is kept, so the wait below ends once a
        // different dialog becomes the latest.
        AlertDialog loading = dialog();
        check.performClick();
        waitFor("the answer", () -> dialog() != loading);
        assertEquals("当前版本V1.0.6已是最新版本", message());
        // Raising the server's version between the two checks turns the second answer into an
        // offer.
        server.setVersion(19, "1.0.7");
        AlertDialog upToDate = dialog();
        // Dismisses the up-to-date dialog before checking again.
        upToDate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        check.performClick();
        waitFor("the offer", () -> dialog() != upToDate);
        assertEquals("有最新版本可更新，是否更新", message());
    }
}
