package com.elsaria.robinsonpriceverifier;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Clears a shown price result after a delay. The constructor starts the countdown itself, and each
 * tick does nothing. When time runs out, the price and description are set to a dash, the
 * not-found text is emptied and the image view is shown again.
 */
public class TimerCountDown extends CountDownTimer {
    TextView price, description;
    TextView notFound;
    ImageView imageView;
    public TimerCountDown(long millisInFuture, long countDownInterval,
                          TextView price, TextView description,
                          ImageView imageView, TextView notFound) {
        super(millisInFuture, countDownInterval);
        this.price = price;
        this.description = description;
        this.imageView = imageView;
        this.notFound = notFound;
        start();
    }

    @Override
    public void onTick(long l) {

    }

    @Override
    public void onFinish() {
        description.setText("-");
        price.setText("-");
        notFound.setText("");
        imageView.setVisibility(View.VISIBLE);
        Log.d("TAG", "onFinish: ");
    }
}
