/*
 * Holds the setup steps shared by the scan tests, all working as user u1. loginWithNothingScanned
 * must run first: it empties the scan table and signs u1 in. scanned then adds rows through
 * ScanResultStorage, the same path the scan screen uses. scan hands a code to the scanner view
 * only after the main looper has moved past the scanner's pause.
 */
package com.obveza.store.seller.scan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.seller.scan.storage.ScanResultStorage;
import com.obveza.store.seller.scan.vo.ScanResultVo;
import com.talmerix.vicinity.commonlibrary.util.CloudDbManager;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

/** What the scan-to-buy tests set up: user u1 signed in, and the goods that u1 has scanned. */
final class ScanTests {
    private ScanTests() {
    }

    /** User u1 signed in with nothing scanned (the scan database stays open across tests). */
    static void loginWithNothingScanned() throws Exception {
        // Deletes every ScanResultVo row, not only u1's, because the database outlives each test.
        CloudDbManager.getDb().delete(ScanResultVo.class);
        Screens.login(RuntimeEnvironment.getApplication());
    }

    /** Goods that u1 scanned in a store, kept as the scan screen keeps them. */
    static void scanned(String branchId, String branchName, String skuId, String name, String price, int count) {
        ScanResultVo goods = new ScanResultVo();
        goods.setBranchId(branchId);
        goods.setBranchName(branchName);
        goods.setSkuId(skuId);
        goods.setSkuName(name);
        goods.setVipPrice(price);
        goods.setBuyNum(count);
        // Each stored row is stamped with the current time as its scan time.
        goods.setScanTime(System.currentTimeMillis());
        ScanResultStorage.getInstance().saveScanResult(RuntimeEnvironment.getApplication(), goods, "u1");
    }

    /** Hands a code once the scanner spots again (it waits a second after the last code). */
    static void scan(QRCodeView scanner, String code, int type) {
        // First runs whatever is already queued, then advances the looper clock by one second so
        // the pause after the previous code is over. handCode must then report that it took the
        // code.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(scanner.handCode(code, type));
    }
}
