/*
 * Renders a static, scrollable about page in Russian made of one heading and six cards. Each card
 * is a padded column with a bold title, a small spacer and body text built from concatenated
 * string literals. The cards cover purpose, the method for calculating actual fuel consumption,
 * usage steps, a typical scenario, units and contact details. Apart from the remembered scroll
 * position it holds no state and takes no parameters, so every recomposition shows the same
 * content.
 */
package com.meldenor.ui.screens.about

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Must be called from another composable, as the annotation requires; all text is hard-coded
 * string literals rather than string resources.
 */
@Composable
fun AboutScreen() {
    // Modifier order matters here: verticalScroll comes after fillMaxSize so the viewport fills
    // the screen, and padding comes after the scroll so the 16 dp inset belongs to the scrolling
    // content and moves with it instead of staying fixed at the viewport edge; rememberScrollState
    // keeps the offset across recompositions.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Page heading; with the six cards it forms seven children spaced 12 dp apart by
        // Arrangement.spacedBy, which adds gaps only between children, not before the first or
        // after the last.
        Text(
            "О программе",
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold
        )

        // 1. Назначение
        Card(modifier = Modifier.fillMaxWidth()) {
            // Pads the card content by 16 dp; the same title, 8 dp spacer and body pattern repeats
            // in every card below, so a style change has to be made in each copy.
            Column(Modifier.padding(16.dp)) {
                Text(
                    "Назначение приложения",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.height(8.dp))
                // The body is split into concatenated literals only for readability; each \n\n
                // pair produces a blank line between paragraphs, and the bullets are literal
                // characters rather than list composables.
                Text(
                    "Приложение «Анализатор Расхода Топлива» предназначено для самостоятельного " +
                    "учёта и анализа расхода топлива транспортного средства. Оно позволяет:\n\n" +
                    "• вести учёт видов и цен топлива;\n" +
                    "• фиксировать заправки с указанием количества литров, цены, одометра и стоимости;\n" +
                    "• создавать поездки с указанием пробега, расстояния и режима езды;\n" +
                    "• автоматически рассчитывать фактический расход (л/100 км);\n" +
                    "• сравнивать фактический расход с заводскими нормативами;\n" +
                    "• строить графики движения топлива, стоимости и сравнения расхода;\n" +
                    "• формировать PDF-отчёты по запросу за произвольный период.\n\n" +
                    "Приложение работает полностью офлайн — все данные хранятся на устройстве, " +
                    "интернет-соединение для работы не требуется."
                )
            }
        }

        // 2. Методика
        Card(modifier = Modifier.fillMaxWidth()) {
            Column(Modifier.padding(16.dp)) {
                Text(
                    "Методика расчёта фактического расхода топлива",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.height(8.dp))
                // Bold one-line statement of the method, followed by formula blocks separated by
                // smaller 6 dp spacers so the method section reads as one unit.
                Text(
                    "Расчёт фактического расхода топлива основан на методе полного наполнения бака.",
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.height(6.dp))
                // As displayed, a previous full fill at odometer 10000 and a next full fill of 40
                // litres at 10500 give 40 × 100 / 500 = 8 l/100 km; this is explanatory text only,
                // and no calculation runs here.
                Text(
                    "Формула расчёта (дробно, с учёта пробега):\n\n" +
                    "расход (Б → Б₁) = объём_Б₁ × 100 / (одометр_Б₁ − одометр_Б)\n\n" +
                    "где:\n" +
                    "• Б — предыдущая заправка до полного наполнения бака;\n" +
                    "• Б₁ — следующая заправка до полного наполнения бака.\n\n" +
                    "Если заправка Б₁ не до полного бака — она включается в ближайший расчёт, " +
                    "но расчёт фиксируется только при заправке до полного бака."
                )
                Spacer(Modifier.height(6.dp))
                // A distance-weighted mean: intervals of 500 km at 8 and 300 km at 10 give (4000 +
                // 3000) / 800 = 8.75 l/100 km.
                Text(
                    "Средний расход поездки:\n" +
                    "средний расход = Σ[(одометр_Б₁ − одометр_Б) × расход(Б, Б₁)] / Σ(одометр_Б₁ − одометр_Б)"
                )
                Spacer(Modifier.height(6.dp))
                // Converts a rate back to litres: 8 l/100 km over 500 km gives 8 × 500 / 100 = 40
                // litres, which matches the fill volume in the first formula.
                Text(
                    "Полный расход топлива:\n" +
                    "полный расход (Б, Б₁) = расход(Б, Б₁) × (одометр_Б₁ − одометр_Б) / 100"
                )
            }
        }

        // 3. Как пользоваться
        Card(modifier = Modifier.fillMaxWidth()) {
            Column(Modifier.padding(16.dp)) {
                Text(
                    "Как пользоваться приложением",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.height(8.dp))
                // Tabs are named here with the same words as the Route titles «Сравнение» and
                // «Мониторинг»; renaming a route title does not update this text, so both places
                // need editing together.
                Text(
                    "1. Введите данные транспортного средства (марка, VIN, пробег) при переходе в младшую или старшую версию\n\n" +
                    "2. Добавьте виды топлива, которые есть в продаже в ваших регионах.\n\n" +
                    "3. Создайте первую поездку и указываете пробег, расстояние, регион, тип топлива и режим движения.\n\n" +
                    "4. При каждой заправке внесите данные: время, локация, объём (л), цена за литр, полный бак (да/нет), одометр.\n\n" +
                    "5. Приложение автоматически связывает заправки с поездками и рассчитывает фактический расход.\n\n" +
                    "6. На вкладке «Сравнение» можно сравнить фактический расход с нормативным и увидеть разницу в процентах.\n\n" +
                    "7. На вкладке «Мониторинг» доступны графики расхода, стоимости и сравнения расхода.\n\n" +
                    "8. В свойствах поездки можно построить график по произвольным видам топлива за выбранный период.\n\n" +
                    "9. PDF-отчёт формируется по запросу — все заправки и поездки за выбранный период в одном файле."
                )
            }
        }

        // 4. Сценарий
        Card(modifier = Modifier.fillMaxWidth()) {
            Column(Modifier.padding(16.dp)) {
                Text(
                    "Типичный сценарий использования",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.height(8.dp))
                // The numbering is part of the string, not generated, so adding or removing a step
                // means renumbering the remaining ones by hand.
                Text(
                    "1. Первый запуск — заполните данные ТС, добавьте виды топлива (АИ-95, АИ-98, ДТ).\n\n" +
                    "2. Старт поездки — автоматически создаётся новая поездка к моменту запуска приложения.\n\n" +
                    "3. Заправка на АЗС — запишите в приложении дату, АЗС, объём, цену за литр и статус «полный бак».\n\n" +
                    "4. Многодневные поездки — просто продолжайте добавлять заправки без создания новой поездки; " +
                    "приложение само начнёт новый расчётный интервал при каждой заправке до полного бака.\n\n" +
                    "5. Нужно проанализировать расход? — зайдите на «Сравнение», выберите тип топлива и период " +
                    "(Все время / По месяцам). Увидите графики расхода, стоимости и сравнения по каждой поездке.\n\n" +
                    "6. Построить произвольный график по виду топлива — откройте «Свойства поездки», " +
                    "выберите тип топлива и период (дни, недели, месяцы, кварталы, годы, весь период).\n\n" +
                    "7. Нужен отчёт с заправками и поездками за месяц — нажмите кнопку PDF-отчёта " +
                    "на вкладке «Свойства поездки», выберите период — PDF сформируется и откроется автоматически."
                )
            }
        }

        // 5. Единицы измерений
        Card(modifier = Modifier.fillMaxWidth()) {
            Column(Modifier.padding(16.dp)) {
                Text(
                    "Единицы измерений",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.height(8.dp))
                // The unit labels are literal abbreviations inside the text; nothing here formats
                // numbers or converts units.
                Text(
                    "• Объём топлива — литры (г)\n" +
                    "• Цена топлива — рубли за литр (р/г)\n" +
                    "• Полная стоимость — рубли (р)\n" +
                    "• Одометр (пробег автомобиля) — километры (км)\n" +
                    "• Расстояние поездки — километры (км)\n" +
                    "• Расход топлива — литры на 100 километров (л/100 км)"
                )
            }
        }

        // 6. Контакты
        Card(modifier = Modifier.fillMaxWidth()) {
            Column(Modifier.padding(16.dp)) {
                Text(
                    "Контактная информация",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.height(8.dp))
                // The contact details are fixed literals, so changing them means editing this
                // string, as there is no resource or configuration lookup.
                Text(
                    "По всем вопросам работы приложения и поиска ошибок обращаться к настоящему разработчику проекта.\n\n" +
                    "Example Studio:\nсайт — https://www.studio.example\n" +
                    "e-mail — dev@studio.example\n" +
                    "telegram — @example_dev\n\n" +
                    "ГК «ПРИМЕР»:\n" +
                    "telegram — @example_team, @example_group"
                )
            }
        }
    }
}
