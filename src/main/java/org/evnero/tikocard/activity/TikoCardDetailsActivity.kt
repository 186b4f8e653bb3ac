/*
 * Shows the details of one card holder, passed in the intent as a serialized PersonInfo, loads the
 * card photo with Glide and, when started from an earlier screen, shows the face-match result with
 * buttons to suit it. onCreate reads the extras, fills the views through showCardDetails and then
 * sets up the label and buttons; isMatchUncertain and setButtonVisibility read the
 * hasPreviousActivity flag and person that onCreate sets, so they rely on it having run. The
 * caller gets RESULT_OK with the card id or a retakePhoto flag, or RESULT_CANCELED with
 * shouldClose, also after a report made in ReportCardActivity under request code 97. Tapping the
 * photo switches to a full-size view and back.
 */
package org.evnero.tikocard.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

import kotlinx.android.synthetic.main.activity_tiko_card_details.*

import org.evnero.base.R.id
import org.evnero.pro.activity.base.GPSLocationActivity
import org.evnero.data.api.model.ApiResponseCard.Gender
import org.evnero.domain.FaceMatchInfo
import org.evnero.domain.PersonInfo
import org.evnero.tikocard.R
import org.evnero.tikocard.utils.isMinor

class TikoCardDetailsActivity : GPSLocationActivity() {

    /**
     * Read from the intent and false when absent; it decides whether the face-match result is
     * shown and what the confirm button sends back.
     */
    private var hasPreviousActivity: Boolean = false
    /**
     * Set once in onCreate; later code dereferences it with !!, so it must be non-null whenever
     * the activity has not finished there.
     */
    var person: PersonInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tiko_card_details)
        logEventInFirebase("enter_tiko_card")
        hasPreviousActivity = intent.getBooleanExtra("hasPreviousActivity", false)
        // The extra is read twice, once to test and once to cast; when it is missing, the activity
        // finishes and returns before any view below is configured.
        if (intent.getSerializableExtra("person") != null) {
            person = intent.getSerializableExtra("person") as PersonInfo
            showCardDetails(person!!)
        } else return finish()

        // Branches are tried in order, so an uncertain match wins over the stored status: a minor
        // with status Match still gets the uncertain text. A status of null leaves the label
        // hidden.
        when {
            // Face match results are only shown when coming from a previous screen
            !hasPreviousActivity -> Unit
            // Same text and buttons as the Inconclusive branch; the card info stays visible so the
            // user can compare it before confirming.
            isMatchUncertain() -> {
                faceMatchResult.text = getString(R.string.resultUncertainMatch)
                faceMatchResult.visibility = View.VISIBLE
                cardInfoGroup.visibility = View.VISIBLE
                confirmBtn.text = getString(R.string.yesConfirmIdentity)
                reportBtn.text = getString(R.string.noReportPerson)
            }
            else -> person?.faceMatch?.faceMatchStatus?.let { fmStatus ->
                when (fmStatus) {
                    // A clear result hides the card info; confirm then just reads OK.
                    FaceMatchInfo.FaceMatchStatus.Match -> {
                        faceMatchResult.text = getString(R.string.resultMatch)
                        faceMatchResult.setTextColor(resources.getColor(R.color.successGreen))
                        faceMatchResult.visibility = View.VISIBLE
                        cardInfoGroup.visibility = View.GONE
                        confirmBtn.text = getString(R.string.ok)
                    }
                    FaceMatchInfo.FaceMatchStatus.NotMatch -> {
                        faceMatchResult.text = getString(R.string.resultNoMatch)
                        faceMatchResult.setTextColor(resources.getColor(R.color.errorRed))
                        faceMatchResult.visibility = View.VISIBLE
                        cardInfoGroup.visibility = View.GONE
                    }
                    FaceMatchInfo.FaceMatchStatus.Inconclusive -> {
                        faceMatchResult.text = getString(R.string.resultUncertainMatch)
                        faceMatchResult.visibility = View.VISIBLE
                        cardInfoGroup.visibility = View.VISIBLE
                        confirmBtn.text = getString(R.string.yesConfirmIdentity)
                        reportBtn.text = getString(R.string.noReportPerson)
                    }
                }
            }
        }
        // The minor label is set whether or not there was an earlier screen.
        if (isMinor(person!!.yearOfBirth, instance.adultAge)) minorLabel.visibility = View.VISIBLE
        else minorLabel.visibility = View.GONE
        reportBtn.setOnClickListener { reportCard() }
        findViewById<ImageButton>(id.btnBack).setOnClickListener { finish() }
        confirmBtn.setOnClickListener {
            // With an earlier screen, confirm returns the card id as an accepted identity;
            // otherwise it asks the caller to close as well.
            if (hasPreviousActivity) setResult(Activity.RESULT_OK, Intent().putExtra("person", person!!.cardId))
            else setResult(Activity.RESULT_CANCELED, Intent().putExtra("shouldClose", true))
            finish()
        }
        retakeBtn.setOnClickListener {
            // Retake answers RESULT_OK with a retakePhoto flag instead of a card id, so the caller
            // has to check which extra is present.
            setResult(Activity.RESULT_OK, Intent().putExtra("retakePhoto", true))
            finish()
        }

        // Sets the initial button set; the Glide listener in showCardDetails enables the buttons
        // once loading ends.
        setButtonVisibility(Visibility.VISIBLE)
        cardPhoto.setOnClickListener {
            cardCardView.visibility = View.GONE
            layoutHeader.visibility = View.GONE
            setButtonVisibility(Visibility.GONE)
            faceMatchResult.visibility = View.GONE
            cardPhotoFull.visibility = View.VISIBLE
            // setListener(null) clears the end listener left by the closing fade; without it, that
            // listener would run again at the end of this fade and hide the full photo.
            cardPhotoFull.animate().alpha(1f).setListener(null)
        }
        cardPhotoFull.setOnClickListener {
            // Fades to 0.2 and then swaps the views back; alpha stays at 0.2 until the next open
            // animates it to 1.
            cardPhotoFull.animate().alpha(.2f).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    cardPhotoFull.visibility = View.GONE
                    cardCardView.visibility = View.VISIBLE
                    layoutHeader.visibility = View.VISIBLE
                    setButtonVisibility(Visibility.VISIBLE)
                    // The result label comes back only where onCreate showed it.
                    if (hasPreviousActivity && (isMatchUncertain() || person?.faceMatch?.faceMatchStatus != null)) {
                        faceMatchResult.visibility = View.VISIBLE
                    }
                }
            })
        }
    }

    /** Without photo verification, or for a minor, the face match is shown as uncertain. */
    private fun isMatchUncertain() = !constants.hasPhotoVerification || isMinor(person!!.yearOfBirth, instance.adultAge)

    /**
     * GONE hides all three buttons. VISIBLE picks buttons by face-match status, except for a
     * minor, whose result is shown as uncertain. With photo verification on and no status, it
     * leaves them unchanged.
     */
    fun setButtonVisibility(visibility: Visibility) {
        if (visibility == Visibility.GONE) {
            confirmBtn.visibility = View.GONE
            reportBtn.visibility = View.GONE
            retakeBtn.visibility = View.GONE
        } else {
            when {
                // Example: with an earlier screen, photo verification on, an adult and a null
                // status, let is skipped and no button changes. Without an earlier screen, the
                // else branch shows confirm and report.
                hasPreviousActivity && !isMatchUncertain() -> person?.faceMatch?.faceMatchStatus?.let {
                    when (it) {
                        FaceMatchInfo.FaceMatchStatus.NotMatch -> {
                            reportBtn.visibility = View.VISIBLE
                            retakeBtn.visibility = View.VISIBLE
                            confirmBtn.visibility = View.GONE
                        }
                        FaceMatchInfo.FaceMatchStatus.Match -> {
                            confirmBtn.visibility = View.VISIBLE
                            reportBtn.visibility = View.GONE
                            retakeBtn.visibility = View.GONE
                        }
                        FaceMatchInfo.FaceMatchStatus.Inconclusive -> {
                            confirmBtn.visibility = View.VISIBLE
                            reportBtn.visibility = View.VISIBLE
                            retakeBtn.visibility = View.GONE
                        }
                    }
                }
                else -> {
                    confirmBtn.visibility = View.VISIBLE
                    reportBtn.visibility = View.VISIBLE
                    retakeBtn.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The report screen gets the card id, plus a reason only for NotMatch; request code 97 is the
     * one onActivityResult acts on.
     */
    private fun reportCard() {
        val reportCardIntent = Intent(this, ReportCardActivity::class.java)
            .putExtra("tikoCard", person!!.cardId)
        if (person?.faceMatch?.faceMatchStatus == FaceMatchInfo.FaceMatchStatus.NotMatch)
            reportCardIntent.putExtra("reason", FaceMatchInfo.FaceMatchStatus.NotMatch.name)
        startActivityForResult(reportCardIntent, 97)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful report closes this screen and tells the caller to close too; any other
        // result or request code is ignored and the screen stays open.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 97) {
                setResult(Activity.RESULT_CANCELED, Intent().putExtra("shouldClose", true))
                finish()
            }
        }
    }

    private fun showCardDetails(person: PersonInfo) {
        // Uses toUpperCase with the default locale.
        findViewById<TextView>(id.tvHeader).text = person.cardId.toUpperCase()

        cardYob.text = person.yearOfBirth.toString()
        // No image request is started while the activity is finishing.
        if (!isFinishing) {
            // Both callbacks do the same work, so the buttons are enabled whether the photo loads
            // or fails; returning false lets Glide put the image or the error drawable into the
            // target itself.
            val photoRequest = Glide.with(this).load(person.imageUrl).listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    progressBar.visibility = View.GONE
                    cardPhoto.visibility = View.VISIBLE
                    confirmBtn.isEnabled = true
                    reportBtn.isEnabled = true
                    retakeBtn.isEnabled = true
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    progressBar.visibility = View.GONE
                    cardPhoto.visibility = View.VISIBLE
                    confirmBtn.isEnabled = true
                    reportBtn.isEnabled = true
                    retakeBtn.isEnabled = true
                    return false
                }
            })
            // An unknown gender name makes valueOf throw; the gender text is then cleared and no
            // placeholder is set.
            try {
                // valueOf is called twice; a name that matches another Gender constant leaves the
                // gender text as laid out and sets no placeholder.
                if (Gender.valueOf(person.gender) == Gender.F) {
                    cardGender.text = getString(R.string.female)
                    photoRequest.apply(RequestOptions.placeholderOf(R.drawable.ic_girl))
                } else if (Gender.valueOf(person.gender) == Gender.M) {
                    cardGender.text = getString(R.string.male)
                    photoRequest.apply(RequestOptions.placeholderOf(R.drawable.ic_boy))
                }
            } catch (e: Exception) {
                cardGender.text = null
            } finally {
                // In finally, so the photo load starts whether or not the gender parsed; the
                // full-size view uses its own request with no listener or placeholder.
                photoRequest.into(cardPhoto)
                Glide.with(this).load(person.imageUrl).into(cardPhotoFull)
            }
        }
    }

    /**
     * Two-state argument for setButtonVisibility, used instead of the View visibility constants.
     */
    enum class Visibility {
        VISIBLE, GONE
    }

    override fun onBackPressed() {
        // No result is set here, so the caller receives RESULT_CANCELED with no data, as the
        // framework gives by default.
        super.onBackPressed()
        finish()
    }
}
