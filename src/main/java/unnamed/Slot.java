/*
 * Holds a small mutable record of two image ids, a name id, flag and mode bytes and a coordinate
 * pair, plus a static lookup that turns a numeric text id into a display string for the language
 * currently held in GameScreen2.language. The record's fields are all public, so other code reads
 * and changes them directly after construction. The lookup first tries the table of the selected
 * language, then falls back to the language-name ids that every language shares, and ends with an
 * empty string when neither matches.
 */
package unnamed;

/**
 * Declared final, so no subclass can add state or change how the public fields are set.
 */
public final class Slot {
    /**
     * Both image ids are stored as short, so only values from -32768 to 32767 fit; the constructor
     * takes them already as short and does no narrowing.
     */
    public short farmImage, shopImage;
    /**
     * The constructor never assigns flags, so every new instance starts with flags equal to 0
     * until other code changes it.
     */
    public byte flags;
    public short nameId;
    /**
     * Coordinates are kept as short even though the constructor accepts int, so anything outside
     * the short range is changed when stored.
     */
    public short farmX, farmY;
    public byte mode;

    /**
     * Ids must already be short values, while the two coordinates may be passed as int and are
     * narrowed here; mode and flags are not parameters and get fixed starting values.
     */
    public Slot(short farmImage, short shopImage, short nameId, int farmX, int farmY) {
        this.farmImage = farmImage;
        this.shopImage = shopImage;
        this.nameId = nameId;

        // Every new instance starts in mode 2, whatever the arguments are.
        mode = 2;
        // The cast keeps only the low 16 bits: 300 stays 300, but 40000 becomes -25536, and the
        // same applies to farmY below.
        this.farmX = (short) farmX;
        this.farmY = (short) farmY;
    }

/**
 * Never returns null: a matching entry returns its text, and every other case falls through to the
 * shared checks after the switch and ends with an empty string at worst.
 */
public static String localizedText(int textId) {
  // The static language field is read on every call, so changing GameScreen2.language takes effect
  // on the next lookup without any reset.
  switch (GameScreen2.language) {
   // Language 1 has Polish text for ids 0 to 11 and 20 to 72.
   case 1:
    // Ids are compared one by one and the first match returns, so the order of the checks does not
    // change any result; for example, language 1 with id 5 returns "Nowa Gra" after six
    // comparisons.
    if(textId == 0) return "Wciśnij dowolny klawisz";
    if(textId == 1) return "Włączyć dźwięk?";
    if(textId == 2) return "Zakończyć grę?";
    if(textId == 3) return "Więcej Gier";
    if(textId == 4) return "Wznów";
    if(textId == 5) return "Nowa Gra";
    if(textId == 6) return "Opcje";
    if(textId == 7) return "Pomoc";
    if(textId == 8) return "O Grze";
    if(textId == 9) return "Wyjście";

    // After ids 10 and 11 the table skips to 20; ids 12 to 19 have no entry here, so they reach
    // the shared language names after the switch.
    if(textId == 10) return "Dźwięk";
    if(textId == 11) return "Język";

    // The long texts use \n to separate lines and \n\n for blank lines between paragraphs, so the
    // caller gets one string that holds the whole block.
    if(textId == 20) return "Moja mała farma 2\nWersja: 1.0\n\nDystrybucja:\n© 2012 Northwind Play Ltd\nAll rights reserved\n\nBeispielweg 1\n00000 Musterstadt\nGermany\n\nStworzony przez:\n© 2012 Bluefield Studio\nWszystkie prawa zastrzeżone\n\nPomoc:\nhelp@publisher.example";
    if(textId == 21) return "Uwaga! Rozpoczęcie nowej gry usunie zapis wcześniej zaczętej rozgrywki.\n\nKontynuować?";
    if(textId == 22) return "Zarządzanie";
    if(textId == 23) return "Zbuduj stajnie z niespotykanymi zwierzętami, stwórz pola uprawne, ulepszaj swój dom oraz produkuj bardziej ekologiczną energię!\n\nPotrzebne zwierzęta, materiały budowlane, sadzonki, możesz kupić w sklepach w mieście.\n\nUkończ misje w mini-grach aby odblokować nowe możliwości.\n\nPodpowiedź: Nowe budynki mieszkalne na danym poziomie będą dostępne, jak zakupisz wszystkie możliwe ulepszenia.";
    if(textId == 24) return "Miasto";
    if(textId == 25) return "Witaj w mieście!\n\nMożesz odwiedzić cztery sklepy aby ulepszyć swoją farmę!";
    if(textId == 26) return "Sklep";
    if(textId == 27) return "To jest sklep z sadzonkami gdzie możesz kupić nowe sadzonki jak również drzewka.\n\nJeśli nie są dostępne nowe sadzonki proszę spróbuj odwiedzić inne sklepy i wróć później.";
    if(textId == 28) return "To jest targ zwierzęcy gdzie masz wybór od świń aż do koni.\n\nJeśli nie są dostępne nowe zwierzęta proszę odwiedź inne sklepy i wróć później.";
    if(textId == 29) return "To jest biuro planowania przestrzennego, gdzie możesz kupić nowe budynki i ulepszenia.\n\nJeśli nowe budynki są zablokowane, udaj się do innego sklepu i wróć później.";
    if(textId == 30) return "To jest lokalny wydział energii. Jeśli potrzebujesz więcej miejsca na nowe budynki najlepiej będzie jeśli zainwestujesz w bardziej ekologiczne źródła energii.\n\nJeśli teraz niedostępne są nowe źródła energii proszę odwiedź inne sklepy i wróć później.";
    if(textId == 31) return "Ulepsz pola uprawne";
    if(textId == 32) return "Kup nowe zwierzęta";
    if(textId == 33) return "Kup elementy zabudowy";
    if(textId == 34) return "Ulepsz źródło energii";
    // Ids 53 to 72 are short single-line names, unlike the long paragraph texts at 20 to 52.
    if(textId == 35) return "Mini Gra";
    if(textId == 36) return "Przesuwaj elementy tak aby utworzyć kombinacje z co najmniej trzech jednakowych elementów.\n\nElementy ułożone w rząd znikną, a punkty za ich ułożenie zostaną dodane do Twojej puli.\n\nPrzed każdą minigrą dowiesz się, jakie będzie Twoje zadanie np. ułóż trzy rzędy, składające się z czterech czerwonych elementów lub zbierz czternaście żółtych elementów.\n\nPo ukończeniu zadania przedmiot, o który grałeś pojawi się w ekranie kariery.";
    if(textId == 37) return "Zmęczony życiem w mieście przeniosłeś się z rodziną na wieś. Niestety, wystarczy spojrzeć na farmę i od razu widać, że od dawna nikt się nią nie zajmował!\nTo jest wyzwanie dla twojej ambicji. Tylko od twoich umiejętności i wytrwałości zeleży, czy przemienisz tą ziemię w dochodowy biznes!";
    if(textId == 38) return "Głośność";
    if(textId == 39) return "Witaj w ekranie kariery gdzie będziesz mógł zobaczyć jak rozwija się Twoje imperium.\n\nNowe przedmioty będą pojawiały się wraz z postępem gry.";
    if(textId == 40) return "Wróć na farmę";
    if(textId == 41) return "Wróć do menu głównego";
    if(textId == 42) return "Wróć do miasta";
    if(textId == 43) return "Jeśli opuścisz mini grę, będziesz musiał zacząć ją od nowa.\n\nZakończyć grę?";
    if(textId == 44) return "Nie udało się: Czas się skończył!";
    if(textId == 45) return "Udało się!";
    if(textId == 46) return "Uzbieraj:";
    if(textId == 47) return "Sterowanie";
    if(textId == 48) return "Jeśli Twój telefon posiada ekran dotykowy możesz poruszać się dotykając ekranu. W innym przypadku używaj joysticka lewo, prawo, góra, dół oraz strzał. Alternatywnie możesz używać klawiszy 2, 4, 6, 8 do nawigowania oraz klawisza 5 do wykonywania.";
    if(textId == 49) return "Cel gry";
    if(textId == 50) return "Powodzenia!";
    if(textId == 51) return "Gratulacje!\n\nTwoja rodzina jest dumna z Ciebie i Twojej małej farmy. Stworzyłeś piękną farmę na nieużytkach. Wspaniale!\n\nPraca na gospodarstwie dopiero się rozpoczęła! Czekaj na Moją małą farmę 2!";
    if(textId == 52) return "Witaj w trybie minigry!\n\nPrzesuwaj elementy tak aby utworzyć kombinacje z co najmniej trzech jednakowych elementów.\n\nElementy ułożone w rząd znikną, a punkty za ich ułożenie zostaną dodane do Twojej puli.\n\nPrzed każdą minigrą dowiesz się, jakie będzie Twoje zadanie np. ułóż trzy rzędy, składające się z czterech czerwonych elementów lub zbierz czternaście żółtych elementów.\n\nPo ukończeniu zadania przedmiot, o który grałeś pojawi się w ekranie kariery.\n\nOto Twoje pierwsze zadanie...";
    if(textId == 53) return "Sałata";
    if(textId == 54) return "Pole pszenicy";
    if(textId == 55) return "Pole zbożowe";
    if(textId == 56) return "Fasola";
    if(textId == 57) return "Jabłonie";
    if(textId == 58) return "Mały dom";
    if(textId == 59) return "Dom";
    if(textId == 60) return "Ekologiczny dom wiejski";
    if(textId == 61) return "Ekologiczny dom rodzinny";
    if(textId == 62) return "Wielka willa";
    if(textId == 63) return "Świnie";
    if(textId == 64) return "Owce";
    if(textId == 65) return "Stary kurnik";
    if(textId == 66) return "Zagroda dla koni";
    if(textId == 67) return "Ekologiczne krowy";
    if(textId == 68) return "Stara elektrownia na benzynę";
    if(textId == 69) return "Elektrownia na gaz";
    if(textId == 70) return "Elektrownia słoneczna";
    if(textId == 71) return "Nowoczesny wiatrak";
    if(textId == 72) return "Elektrownia geotermalna";
    // A break rather than a return means an id with no Polish entry still reaches the shared
    // checks; for example, language 1 with id 13 returns "Polski", and with id 80 it returns "".
    break;
   // Language 3 has Russian text with the same id layout as language 1: 0 to 11 and 20 to 72, with
   // no entries at 12 to 19.
   case 3:
    if(textId == 0) return "Нажми любую клавишу";
    if(textId == 1) return "Включить звук?";
    if(textId == 2) return "Завершить?";
    if(textId == 3) return "Больше игр";
    if(textId == 4) return "Далее";
    if(textId == 5) return "Новая игра";
    if(textId == 6) return "Опции";
    if(textId == 7) return "Помощь";
    if(textId == 8) return "Об игре";
    if(textId == 9) return "Выход";

    if(textId == 10) return "Звук";
    if(textId == 11) return "Язык";

    if(textId == 20) return "Мой хуторок 2\nверсия: 1.0 \n\nПравообладатель:\n© 2012 Northwind Play Ltd\nВсе права защищены\n\nBeispielweg 1\n00000 Musterstadt\nGermany\n\nРазработчик:\n© 2012 Bluefield Studio\nВсе права защищены\n\nВопросы или проблемы?\nhelp@publisher.example";
    if(textId == 21) return "Внимание! После начала новой игры текущая игра будет потеряна!\n\nТы уверен, что хочешь продолжить?";
    if(textId == 22) return "Руководство";
    if(textId == 23) return "Выращивай разнообразных животных, засеивай поля различными культурами, собирай урожай, используй экологически чистые источники энергии чтобы восстановить работу на хуторке!\n\nЖивотных, строительные материалы, семена и источники энергии ты сможешь приобрести в магазинах соседнего городка.\n\nПри помощи мини-игр ты переходишь на новый уровень с большим числом опций.\n\nСовет: новое жилье ты сможешь купить только после того, как приобретешь все предметы, необходимые для прохождения уровня.";
    if(textId == 24) return "Город";
    if(textId == 25) return "Добро пожаловать в город!\n\nЗдесь ты найдешь четыре различных магазина, чтобы усовершенствовать свой хуторок!";
    if(textId == 26) return "Магазин";
    if(textId == 27) return "Это магазин, где ты сможешь купить все необходимые семена.\n\nЕсли в магазине нет новых семян, попробуй зайти позже. Пока зайди в другие магазины.";
    if(textId == 28) return "Здесь ты сможешь купить все виды животных, начиная от хрюшки и заканчивая страусом!\n\nЕсли ты не можешь купить новое животное, то зайди снова чуть позже. Сначала посети другие магазины.";
    if(textId == 29) return "Это конструкторское бюро, здесь ты сможешь купить оборудование, чтобы усовершенствовать хуторок.\n\nЕсли тебе не доступны новые предметы, то попробуй зайти снова чуть позже. Сначала посети другие магазины.";
    if(textId == 30) return "Это местное управление по энергетике. Если ты задумал строительство новых зданий, то лучшим выбором будет строительство экологически чистых электростанций.\n\nЕсли тебе не доступны новые предметы для строительства, то попробуй снова позже. Сначала посети другие магазины.";
    if(textId == 31) return "Усовершенствовать поля";
    if(textId == 32) return "Завести новых животных";
    if(textId == 33) return "Купить недвижимость";
    if(textId == 34) return "Оптимизировать выработку энегрии";
    if(textId == 35) return "Мини-игра";
    // This help text is shorter than the Polish text for the same id, and id 52 repeats it after
    // an extra opening line; each language keeps its own wording, so the tables need not match
    // sentence for sentence.
    if(textId == 36) return "Собирай в вертикальную или горизонтальную линии как минимум три одинаковых объекта.\n\nСкомбинированные объекты будут исчезать, а твой счет пополняться.\n\nПеред каждой мини-игрой ты будешь проинформирован о цели уровня. Например: собери 3 строки из 4х красных элементов.";
    if(textId == 37) return "Обменяв шумный город на зеленые просторы, ты начинаешь новую жизнь на своем хуторе. К сожалению, вот уже несколько лет никто не заботился о нем. Но все в твоих руках! Преврати плодородную землю в источник стабильных доходов!";
    if(textId == 38) return "Громкость";
    if(textId == 39) return "Экран карьеры покажет тебе данные о том, как развивается твоя маленькая ферма.\n\nНовые купленные объекты и улучшения будут показаны в течение игры.";
    if(textId == 40) return "Обратно на хуторок";
    if(textId == 41) return "Выйти в главное меню";
    if(textId == 42) return "Обратно в город";
    if(textId == 43) return "Если ты выйдешь из мини-игры, то тебе придется начать ее с начала.\n\nЗавершить?";
    if(textId == 44) return "Ты проиграл: время вышло!";
    if(textId == 45) return "Ты выйграл!";
    if(textId == 46) return "Собери:";
    if(textId == 47) return "Управление";
    if(textId == 48) return "В случае, если у вас телефон с сенсорным экраном, используйте специальные функциональные клавиши. В другом случае, используйте клавиши 2, 4, 6, 8 для управления и 5 для выполнения.";
    if(textId == 49) return "Цель";
    if(textId == 50) return "Удачи!";
    if(textId == 51) return "Поздравляем!\n\nТебе удалось превратить кусок земли в цветущий сад! Твоя семья очень тобой гордится! Молодец!\n\nВнимание! Новые задания еще впереди! Жди выхода \"Мой хуторок 3\"!";
    if(textId == 52) return "Здесь ты можешь заработать деньги.\n\nСобирай в вертикальную или горизонтальную линии как минимум три одинаковых объекта.\n\nСкомбинированные объекты будут исчезать, а твой счет пополняться.\n\nПеред каждой мини-игрой ты будешь проинформирован о цели уровня. Например: собери 3 строки из 4х красных элементов.\n\nВот твое первое задание...";
    if(textId == 53) return "Салат";
    if(textId == 54) return "Пшеничное поле";
    if(textId == 55) return "Кукуруза";
    if(textId == 56) return "Бобы";
    if(textId == 57) return "Яблони";
    if(textId == 58) return "Избушка";
    if(textId == 59) return "Сруб";
    if(textId == 60) return "Дом фермера";
    if(textId == 61) return "Зеленый дом";
    if(textId == 62) return "Вилла";
    if(textId == 63) return "Свинарник";
    if(textId == 64) return "Овцы";
    if(textId == 65) return "Загон для кур";
    if(textId == 66) return "Стойло";
    if(textId == 67) return "Коровки";
    if(textId == 68) return "Старая топливная электростанция";
    if(textId == 69) return "Газовая электростанция";
    if(textId == 70) return "Солнечная энергия";
    if(textId == 71) return "Современная ветряная мельница";
    if(textId == 72) return "Геотермальный насос";
    // As in the Polish table, an unmatched id leaves the switch here and is checked against the
    // shared language names.
    break;
   // Any language value other than 1 or 3, such as 0, 2 or a negative number, has no table, so
   // only ids 12 to 19 give text; for example, language 2 with id 5 returns "".
   default:
    break;
      }
  // Language names are shared by all languages; any other id yields an empty string
  if(textId == 12) return "English";
  // Each shared name is written in its own language, so the same string comes back whatever
  // GameScreen2.language holds; for example, id 15 returns "Русский" for languages 1, 3 and 0
  // alike.
  if(textId == 13) return "Polski";
  if(textId == 14) return "Deutsch";
  if(textId == 15) return "Русский";
  if(textId == 16) return "Italiano";
  if(textId == 17) return "Francais";
  if(textId == 18) return "Español";
  if(textId == 19) return "Čeština";
  // Reached by ids below 0, by ids above 72, by the gap ids in a known language, and by any id
  // other than 12 to 19 under an unknown language; for example, language 3 with id 100 ends here.
  return "";
  }

}
