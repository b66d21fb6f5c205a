/*
 * Advisor OK runnable registered by tutorial step 0; running it plays the tutor_step_0 speech.
 */
package calmevan.bigbusiness.gamelogic.dispatch;

import calmevan.bigbusiness.UI.standart.advisor.Advisor;

final class WelcomeStepRunnable implements Runnable
{
	final TutorialController owner;

	WelcomeStepRunnable(final TutorialController owner)
	{
		this.owner = owner;
	}

	public final void run()
	{
		Advisor.getInstance().play("tutor_step_0");
	}
}
