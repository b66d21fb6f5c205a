/*
 * Holds two fixed tables of support-window texts, one Russian and one English. getLanguage picks a
 * table from the device's default locale each time it is called. Each getter reads one fixed slot,
 * so both tables must keep the same eighteen texts in the same order.
 */
package ru.calmevan.zendesk.localization;

import java.util.Locale;

/**
 * Texts of the support windows in the device's language: Russian, or English for any other.
 */
public class ZendeskLanguage
{
	/**
	 * The slot order here matches the getters below. A new text has to go into the same position
	 * in both arrays.
	 */
	private static ZendeskLanguage sEnglish = new ZendeskLanguage(new String[] {
		"Ask", "E-mail:", "Enter your e-mail", "History", "New question", "Problem type:",
		"General question", "In-game question", "Payment problem", "Technical problem",
		"Closed", "Opened", "Answered", "Error", "Success",
		"Connection failed. Please try again later.", "Your message has been sent.", "Please enter a valid e-mail."
	});

	private static ZendeskLanguage sRussian = new ZendeskLanguage(new String[] {
		"Спросить", "E-mail:", "Введите ваш e-mail", "История", "Новый вопрос", "Тип проблемы:",
		"Общий вопрос", "Вопрос по игре", "Проблема с оплатой", "Техническая проблема",
		"Закрыт", "Открыт", "Есть ответ", "Ошибка", "Успешно",
		"Не удалось соединиться. Попробуйте позже.", "Ваше сообщение отправлено.", "Введите правильный e-mail."
	});

	private final String[] mTexts;

	private ZendeskLanguage(String[] texts)
	{
		mTexts = texts;
	}

	public static ZendeskLanguage getLanguage()
	{
		// The check is done on every call, so a locale change takes effect on the next call. Only
		// the language code "ru" selects Russian; every other language gets English.
		return "ru".equals(Locale.getDefault().getLanguage()) ? sRussian : sEnglish;
	}

	/**
	 * Each getter returns its fixed index. An index past the end of a shorter table would throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getAsk() { return mTexts[0]; }
	public String getEmail() { return mTexts[1]; }
	public String getEnterYourEmail() { return mTexts[2]; }
	public String getHistory() { return mTexts[3]; }
	public String getNewQuestion() { return mTexts[4]; }
	public String getProblemType() { return mTexts[5]; }
	public String getProblemTypeGeneralQuestion() { return mTexts[6]; }
	public String getProblemTypeIngameQuestion() { return mTexts[7]; }
	public String getProblemTypePaymentProblem() { return mTexts[8]; }
	public String getProblemTypeTechnicalProblem() { return mTexts[9]; }
	public String getStatusClosed() { return mTexts[10]; }
	public String getStatusOpened() { return mTexts[11]; }
	/**
	 * A pending ticket is shown as "Answered", which matches checkAnswers treating pending tickets
	 * as holding an answer.
	 */
	public String getStatusPending() { return mTexts[12]; }
	public String getWindowHeaderError() { return mTexts[13]; }
	public String getWindowHeaderSuccessfull() { return mTexts[14]; }
	public String getWindowMessageConnectionFailed() { return mTexts[15]; }
	public String getWindowMessageSuccessfullySended() { return mTexts[16]; }
	public String getWindowMessageWrongEmail() { return mTexts[17]; }
}
