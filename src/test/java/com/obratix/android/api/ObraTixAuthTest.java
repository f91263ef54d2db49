/*
 * Feeds hand-written server replies to ObraTixAuth's parsers and checks the fields or error codes
 * they give. It then sends a filled-in auth, with key, coupon and notice, through a Bundle written
 * to and read from a Parcel, and checks that every field comes back. loginError runs only the
 * login parser and returns its exception.
 */
package com.obratix.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import com.obratix.android.cache.Coupon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ObraTixAuthTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The SdkErrorException a login reply raises. */
    private SdkErrorException loginError(String reply) {
        try {
            new ObraTixAuth().parseLoginResponse(reply, context);
        } catch (SdkErrorException e) {
            return e;
        }
        // fail throws an AssertionError, so the return below is never reached; it is there for the
        // compiler.
        fail("accepted: " + reply);
        return null;
    }

    @Test
    public void badRepliesAndServerErrorsThrowTheirCodes() {
        // An empty reply gives -10002. A JSON array, which parses but is no object, gives -10001
        // with the reply at the end of its message.
        assertEquals(-10002, loginError("").errorCode);
        SdkErrorException notObject = loginError("[1,2]");
        assertEquals(-10001, notObject.errorCode);
        assertTrue(notObject.getMessage().endsWith("[1,2]"));
        // A server error passes its own code and message through as the exception's.
        SdkErrorException server = loginError("{\"code\":-628,\"message\":\"密码错误\"}");
        assertEquals(-628, server.errorCode);
        assertEquals("密码错误", server.getMessage());
    }

    @Test
    public void code500001IsALoginThatNeedsActivation() {
        ObraTixAuth auth = new ObraTixAuth();
        // 500001 is not treated as an error: uid and key are still taken, and only mActivate is
        // left false.
        auth.parseLoginResponse("{\"code\":500001,\"uid\":\"42\",\"access_key\":\"tok\"}", context);
        assertEquals("42", auth.mMid);
        assertEquals("tok", auth.mAccessKey);
        assertFalse(auth.mActivate);
    }

    @Test
    public void expiryIsTwoThirdsOfTheServerTerm() {
        ObraTixAuth auth = new ObraTixAuth();
        // Worked: the server term ends 3000000 ms past now, and two thirds of it is 2000000 ms. So
        // mExpires must fall between before plus 2000000 and after plus 2000000; reading the clock
        // on both sides of the parse leaves room for the time it takes.
        long before = ServerConfig.getCorrectedTime();
        long serverExpires = before + 3000000L;
        auth.parseLoginResponse("{\"code\":0,\"uid\":\"1\",\"access_key\":\"k\",\"expires\":" + serverExpires + "}", context);
        long after = ServerConfig.getCorrectedTime();
        long expires = Long.parseLong(auth.mExpires);
        assertTrue(expires >= before + 2000000L && expires <= after + 2000000L);
        // The server's own expiry is kept unchanged in mLongExpires, next to the shortened one.
        assertEquals(String.valueOf(serverExpires), auth.mLongExpires);
        assertTrue(auth.mActivate);
    }

    @Test
    public void authWithKeyCouponAndNoticeSurvivesABundleParcel() {
        ObraTixAuth auth = new ObraTixAuth();
        auth.parseLoginResponse("{\"code\":0,\"uid\":\"9\",\"access_key\":\"key9\"}", context);
        // The PEM header and footer are expected to be stripped, leaving only MIIB as the public
        // key.
        auth.parseRSAResponse("{\"code\":0,\"rsa_key\":\"-----BEGIN PUBLIC KEY-----MIIB-----END PUBLIC KEY-----\","
                + "\"hash\":\"h1\",\"timestamp\":77}");
        auth.mCoupon = ObraTixAuth.parseGetCouponResponse(context, "{\"code\":0,\"has_coupon\":1,\"coupon_no\":\"C1\","
                + "\"title\":\"新手券\",\"item_name\":\"10\",\"item_desc\":\"元\",\"coupon_status\":0,"
                + "\"used_begin_time\":\"2024-01-01\",\"used_end_time\":\"2024-02-01\"}");
        auth.mNotice = ObraTixAuth.parseGetNoticeResponse(context, "{\"code\":0,\"has_notice\":1,\"type\":1,\"content\":\"维护公告\"}");

        Bundle bundle = new Bundle();
        bundle.putParcelable("auth", auth);
        // Writing the Bundle to a Parcel and reading it back makes the auth go through its
        // Parcelable code; reading from the same Bundle could hand back the very object that was
        // put in.
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        // Rewinds so the read starts at the bundle just written.
        parcel.setDataPosition(0);
        // ObraTixAuth's class loader lets the Bundle find the class when it rebuilds the auth.
        ObraTixAuth back = (ObraTixAuth) parcel.readBundle(ObraTixAuth.class.getClassLoader()).getParcelable("auth");
        parcel.recycle();

        assertEquals("9", back.mMid);
        assertEquals("key9", back.mAccessKey);
        assertEquals(auth.mExpires, back.mExpires);
        assertEquals(auth.mLongExpires, back.mLongExpires);
        assertTrue(back.mActivate);
        assertEquals("MIIB", back.mRsa.publicKey);
        assertEquals("h1", back.mRsa.hash);
        assertEquals(77, back.mRsa.timestamp);
        Coupon coupon = back.mCoupon;
        assertEquals("新手券", coupon.getTitle());
        // Amount and unit come from item_name 10 and item_desc 元.
        assertEquals("10元", coupon.getAmount() + coupon.getUnit());
        assertEquals("2024-01-01 ~ 2024-02-01", coupon.getStartTime() + " ~ " + coupon.getEndTime());
        assertEquals("维护公告", back.mNotice.getContent());
        assertEquals(1, back.mNotice.getHasNotice());
    }
}
