/*
 * Click handler that prepares the held ad activity to close, then calls its k.b(); if that throws,
 * state is reset and an error message is emitted.
 */
package com.inmobi.ads.rendering;

import android.view.View;

import com.inmobi.media.go;

final class InMobiAdActivityCloseListener implements View.OnClickListener
{
    final InMobiAdActivity adActivity;

    InMobiAdActivityCloseListener(InMobiAdActivity inmobiadactivity)
    {
        adActivity = inmobiadactivity;
    }

    public final void onClick(View view)
    {
        InMobiAdActivity.prepareClose(adActivity);
        try
        {
            adActivity.k.b();
            // Returning here skips the error message below, so it runs only after an exception.
            return;
        }
        catch (Exception exception)
        {
            InMobiAdActivity.resetState();
        }
        go.a(2, "InMobi", "SDK encountered unexpected error in processing close request");
    }
}
