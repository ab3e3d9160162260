/*
 * Turns display names from string resources into the objects the customize screens use.
 * createOption builds an OptionBuilder for a category name. createStep builds a Step for an option
 * name, with a title from resources and the key under which its settings are read. Both compare
 * the name against each resource string in turn and stop at the first match, so an unknown name
 * yields a bare builder or null. The two magic touch steps get click listeners that play the
 * stored sound through a new MediaPlayer.
 */
package com.cylatra.application.customize;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.cylatra.application.App;
import com.cylatra.application.customize.elements.actors.ActorSteps;
import com.cylatra.application.customize.elements.actors.SuperActorSteps;
import com.cylatra.overlay.R;
import com.cylatra.config.Config;

public class OptionFactory
{

    public static OptionBuilder createOption(Context context, String name)
    {
        // The step name is stored before matching, so even an unmatched name keeps it.
        OptionBuilder option = new OptionBuilder();
        option.setStepName(name);

        // name must not be null: equals is called on it and would throw NullPointerException.
        if (name.equals(context.getResources().getString(R.string.options_actor)))
        {
            // The actor and super actor categories are the only ones here given a step, the first
            // from their step table; both show the title Element.
            return option
                    .addStep(ActorSteps.getStep(0))
                    .setTitle("Element");
        }
        else if (name.equals(context.getResources().getString(R.string.options_superactor)))
        {
            return option
                    .addStep(SuperActorSteps.getStep(0))
                    .setTitle("Element");
        }
        else if (name.equals(context.getResources().getString(R.string.options_background)))
        {
            // The remaining categories get an icon and a title but no steps.
            return option
                    .setImageResource(R.drawable.ic_background)
                    .setTitle("Background");
        }
        else if (name.equals(context.getResources().getString(R.string.options_magic_touch)))
        {
            return option
                    .setImageResource(R.drawable.ic_magic_touch)
                    .setTitle("Magic Touch");
        }
        else if (name.equals(context.getResources().getString(R.string.options_clock)))
        {
            return option
                    .setImageResource(R.drawable.ic_clock)
                    .setTitle("Clock");
        }
        else if (name.equals(context.getResources().getString(R.string.options_yourname)))
        {
            return option
                    .setImageResource(R.drawable.ic_font)
                    .setTitle("Your Name");
        }
        else if (name.equals(context.getResources().getString(R.string.options_emoji)))
        {
            return option
                    .setImageResource(R.drawable.ic_emoji)
                    .setTitle("Emoji");
        }
        else if (name.equals(context.getResources().getString(R.string.options_done)))
        {
            // The done category takes its title from resources, unlike the fixed English titles
            // above.
            return option
                    .setImageResource(R.drawable.ic_star_on)
                    .setTitle(context.getResources().getString(R.string.step_done));
        }

        // Unmatched names fall through with an empty title, no image and no steps.
        return option;
    }

    public static Step createStep(Context context, String name, final Config settings)
    {
        // settings is captured by the magic touch listeners below, so it is checked here along
        // with the other arguments.
        if (context == null || name == null || settings == null)
        {
            return null;
        }

        // Each branch sets the key that ties the step to a stored setting: Step.getTotalSlots
        // reads that key from PreferencesProvider, and OptionBuilder.getStepOffset finds steps by
        // it.
        if (name.equals(context.getResources().getString(R.string.option_background)))
        {
            // The step is kept in a variable here so a hint can be added afterward.
            Step step = new Step()
                    .setTitle(context.getResources().getString(R.string.step_background))
                    .setKey("background_style")
                    .setOptionName(name);

            // The hint is added only in builds whose has_custom_background resource is true.
            boolean has_custom_background = context.getResources().getBoolean(R.bool.has_custom_background);

            if (has_custom_background)
            {
                // The hint is a plain string rather than a resource, so it is not translated.
                step.setHint("*Tap & Hold to Delete Added Backgrounds");
            }

            return step;
        }
        else if (name.equals(context.getResources().getString(R.string.option_background_add)))
        {
            // The background add, layers and frame steps carry a title, key and option name only.
            return new Step()
                    .setTitle(context.getResources().getString(R.string.step_background_add))
                    .setKey("background_add")
                    .setOptionName(name);
        }
        else if (name.equals(context.getResources().getString(R.string.option_background_layers)))
        {
            return new Step()
                    .setTitle(context.getResources().getString(R.string.step_background_layers))
                    .setKey("background_layers")
                    .setOptionName(name);
        }
        else if (name.equals(context.getResources().getString(R.string.option_background_frame)))
        {
            return new Step()
                    .setTitle(context.getResources().getString(R.string.step_background_frames))
                    .setKey("background_frame")
                    .setOptionName(name);
        }
        else if (name.equals(context.getResources().getString(R.string.option_parallax)))
        {
            return new Step()
                    .setTitle(context.getResources().getString(R.string.step_parallax))
                    .setKey("background_parallax")
                    .setOptionName(name);
        }
        else if (name.equals(context.getResources().getString(R.string.option_actor_state)))
        {
            // Element steps for style, number, size and speed, each under an element_ key.
            return new Step()
                    .setTitle(context.getResources().getString(R.string.step_element))
                    .setKey("element_style")
                    .setOptionName(name);
        }
        else if (name.equals(context.getResources().getString(R.string.option_actor_number)))
        {
            return new Step()
                    .setTitle(context.getResources().getString(R.string.step_element_numbers))
                    .setKey("element_number")
                    .setOptionName(name);
        }
        else if (name.equals(context.getResources().getString(R.string.option_actor_size)))
        {
            return new Step()
                    .setTitle(context.getResources().getString(R.string.step_element_size))
                    .setKey("element_size")
                    .setOptionName(name);
        }
        else if (name.equals(context.getResources().getString(R.string.option_actor_speed)))
        {
            return new Step()
                    .setTitle(context.getResources().getString(R.string.step_element_speed))
                    .setKey("element_speed")
                    .setOptionName(name);
        }
        else if (name.equals(context.getResources().getString(R.string.option_superactor_state)))
        {
            // Super element steps follow the element ones, with superelement_ keys.
            return new Step()
                    .setTitle(context.getResources().getString(R.string.step_superelement))
                    .setKey("superelement_style")
                    .setOptionName(name);
        }
        else if (name.equals(context.getResources().getString(R.string.option_superactor_number)))
        {
            return new Step()
                    .setTitle(context.getResources().getString(R.string.step_superelement_numbers))
                    .setKey("superelement_number")
                    .setOptionName(name);
        }
        else if (name.equals(context.getResources().getString(R.string.option_superactor_size)))
        {
            return new Step()
                    .setTitle(context.getResources().getString(R.string.step_superelement_size))
                    .setKey("superelement_size")
                    .setOptionName(name);
        }
        else if (name.equals(context.getResources().getString(R.string.option_superactor_speed)))
        {
            return new Step()
                    .setTitle(context.getResources().getString(R.string.step_superelement_speed))
                    .setKey("superelement_speed")
                    .setOptionName(name);
        }
        else if (name.equals(context.getResources().getString(R.string.option_magic_touch)))
        {
            return new Step()
                    .setTitle(context.getResources().getString(R.string.step_magictouch))
                    .setKey("magictouch_style")
                    .setOptionName(name);
        }
        else if (name.equals(context.getResources().getString(R.string.option_magic_touch_sound)))
        {
            // Tapping an item plays the sound that settings holds under magictouch_sound at the
            // moment of the tap.
            return new Step()
                    .setTitle(context.getResources().getString(R.string.step_magictouch_sound))
                    .setKey("magictouch_sound")
                    .setOptionName(name)
                    .setClickListener(new Step.ItemClickListener()
                    {
                        @Override
                        public void onClick(int pos)
                        {
                            // settings is the object checked for null above, and it is read at tap
                            // time, not when the step is built.
                            playMagicTouchSound(settings, pos);
                        }
                    })
                    .setHint("*Requires Media Volume");
        }
        else if (name.equals(context.getResources().getString(R.string.option_magic_touch_volume)))
        {
            // Tapping a volume item previews the stored sound at the stored volume.
            return new Step()
                    .setTitle(context.getResources().getString(R.string.step_magictouch_volume))
                    .setKey("magictouch_volume")
                    .setOptionName(name)
                    .setClickListener(new Step.ItemClickListener()
                    {
                        @Override
                        public void onClick(int pos)
                        {
                            previewMagicTouchSound(settings, pos);
                        }
                    });
        }
        else if (name.equals(context.getResources().getString(R.string.option_settings)))
        {
            return new Step()
                    .setTitle(context.getResources().getString(R.string.step_background_settings))
                    .setKey("background_settings")
                    .setOptionName(name);
        }
        else if (name.equals(context.getResources().getString(R.string.option_clock_style)))
        {
            return new Step()
                    .setTitle(context.getResources().getString(R.string.step_clock))
                    .setKey("clock_style")
                    .setOptionName(name);
        }
        else if (name.equals(context.getResources().getString(R.string.option_clock_size)))
        {
            return new Step()
                    .setTitle(context.getResources().getString(R.string.step_clock_size))
                    .setKey("clock_size")
                    .setOptionName(name);
        }
        else if (name.equals(context.getResources().getString(R.string.option_clock_position)))
        {
            return new Step()
                    .setTitle(context.getResources().getString(R.string.step_clock_position))
                    .setKey("clock_position")
                    .setOptionName(name);
        }
        else if (name.equals(context.getResources().getString(R.string.option_yourname_text)))
        {
            // yourname_text is one of the two keys that Step.getBaseSlots counts with no base
            // slot.
            return new Step()
                    .setTitle(context.getResources().getString(R.string.step_yourname_text))
                    .setKey("yourname_text")
                    .setOptionName(name);
        }
        else if (name.equals(context.getResources().getString(R.string.option_yourname_pattern)))
        {
            return new Step()
                    .setTitle(context.getResources().getString(R.string.step_yourname_pattern))
                    .setKey("yourname_pattern")
                    .setOptionName(name);
        }
        else if (name.equals(context.getResources().getString(R.string.option_yourname_color)))
        {
            return new Step()
                    .setTitle(context.getResources().getString(R.string.step_yourname_color))
                    .setKey("yourname_color")
                    .setOptionName(name);
        }
        else if (name.equals(context.getResources().getString(R.string.option_yourname_typeface)))
        {
            return new Step()
                    .setTitle(context.getResources().getString(R.string.step_yourname_typeface))
                    .setKey("yourname_typeface")
                    .setOptionName(name);
        }
        else if (name.equals(context.getResources().getString(R.string.option_yourname_size)))
        {
            return new Step()
                    .setTitle(context.getResources().getString(R.string.step_yourname_size))
                    .setKey("yourname_size")
                    .setOptionName(name);
        }
        else if (name.equals(context.getResources().getString(R.string.option_yourname_position)))
        {
            return new Step()
                    .setTitle(context.getResources().getString(R.string.step_yourname_position))
                    .setKey("yourname_position")
                    .setOptionName(name);
        }
        else if (name.equals(context.getResources().getString(R.string.option_emoji_items)))
        {
            // emoji_items is the other key with no base slot; the numbers step below uses the key
            // emoji_number.
            return new Step()
                    .setTitle(context.getResources().getString(R.string.step_emoji_items))
                    .setKey("emoji_items")
                    .setOptionName(name);
        }
        else if (name.equals(context.getResources().getString(R.string.option_emoji_animation)))
        {
            return new Step()
                    .setTitle(context.getResources().getString(R.string.step_emoji_animation))
                    .setKey("emoji_animation")
                    .setOptionName(name);
        }
        else if (name.equals(context.getResources().getString(R.string.option_emoji_numbers)))
        {
            return new Step()
                    .setTitle(context.getResources().getString(R.string.step_emoji_numbers))
                    .setKey("emoji_number")
                    .setOptionName(name);
        }
        else if (name.equals(context.getResources().getString(R.string.option_emoji_size)))
        {
            return new Step()
                    .setTitle(context.getResources().getString(R.string.step_emoji_size))
                    .setKey("emoji_size")
                    .setOptionName(name);
        }
        else if (name.equals(context.getResources().getString(R.string.option_emoji_speed)))
        {
            return new Step()
                    .setTitle(context.getResources().getString(R.string.step_emoji_speed))
                    .setKey("emoji_speed")
                    .setOptionName(name);
        }
        else if (name.equals(context.getResources().getString(R.string.option_done)))
        {
            // The done step sets an empty title and no key, hint or listener.
            return new Step()
                    .setTitle("")
                    .setOptionName(name);
        }

        // An unknown name gives null, unlike createOption, which returns a bare builder.
        return null;
    }

    /**
     * The casts require settings to hold a String under magictouch_sound and a Float under
     * magictouch_volume. Any other stored type throws ClassCastException, and a null volume throws
     * on unboxing. A new MediaPlayer is created on every call and released when it completes.
     */
    private static void playMagicTouchSound(Config settings, int pos)
    {
        String sound = (String) settings.get("magictouch_sound");
        // An empty stored value returns before any player is made.
        if ("".equals(sound)) return;

        // The player is built from the application-wide context returned by App.getContext, not
        // from the context given to createStep.
        Context ctx = App.getContext();
        // MediaPlayer.create prepares the player synchronously from the URI string stored in
        // settings.
        MediaPlayer sfxPlayer = MediaPlayer.create(ctx, Uri.parse(sound));
        // A sound that cannot be opened gives no player, and nothing plays.
        if (sfxPlayer == null) return;
        
        // Read only after the player exists, so an empty sound value never reaches this cast.
        Float volume = (Float) settings.get("magictouch_volume");
        // The same volume goes to the left and right channels; MediaPlayer scales each by a value
        // from 0.0 to 1.0.
        sfxPlayer.setVolume(volume, volume);

        // Each player is released once its sound has played.
        sfxPlayer.setOnCompletionListener(MediaPlayer::release);
        // start returns at once; the sound plays in the background until completion releases the
        // player.
        sfxPlayer.start();
    }

    /**
     * Same rules as playMagicTouchSound: the same two settings keys and types, and a new player on
     * each call, released when it completes.
     */
    private static void previewMagicTouchSound(Config settings, int pos)
    {
        String sound = (String) settings.get("magictouch_sound");
        if ("".equals(sound)) return;
        
        Context ctx = App.getContext();
        MediaPlayer sfxPlayer = MediaPlayer.create(ctx, Uri.parse(sound));
        // A null player from create means the sound could not be opened, and the call ends
        // quietly.
        if (sfxPlayer == null) return;
        
        Float volume = (Float) settings.get("magictouch_volume");
        sfxPlayer.setVolume(volume, volume);
        // Releasing on completion frees each preview player, so every tap gets its own player.
        sfxPlayer.setOnCompletionListener(MediaPlayer::release);

        sfxPlayer.start();
    }

}
