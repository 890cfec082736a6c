-- Shipped catalogue for R.raw.xtreme: build with `sqlite3 xtreme.db < xtreme.sql`, then zip
-- xtreme.db (entry name exactly "xtreme.db") as res/raw/xtreme.zip.
-- Schema copied from provider/XtremeFitDatabase.onCreate; user_version 1 = DATABASE_VERSION, so
-- SQLiteOpenHelper runs neither onCreate nor onUpgrade over the extracted file.
-- Codes (XtremeFitDatabase.Attributes): type 0-5, level 0-2, part 0-15, equipment 0-10.
-- Instructions.info: iorder 0 = left/start image, 1 = right/end image (app assets).
-- Template Programs: started 0, completed = length in days; template Workouts: cdate = day number.
PRAGMA user_version=1;
BEGIN TRANSACTION;

CREATE TABLE UserStats (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, stype INTEGER, stats TEXT, sdate INTEGER, ref_id INTEGER);
CREATE TABLE ExerciseTypes (_id INTEGER PRIMARY KEY AUTOINCREMENT, typeid INTEGER NOT NULL, name TEXT NOT NULL);
CREATE TABLE Equipments (_id INTEGER PRIMARY KEY AUTOINCREMENT, typeid INTEGER NOT NULL, name TEXT NOT NULL);
CREATE TABLE BodyParts (_id INTEGER PRIMARY KEY AUTOINCREMENT, typeid INTEGER NOT NULL, name TEXT NOT NULL);
CREATE TABLE Levels (_id INTEGER PRIMARY KEY AUTOINCREMENT, typeid INTEGER NOT NULL, name TEXT NOT NULL);
CREATE VIRTUAL TABLE Exercises USING fts3 (name TEXT NOT NULL, summary TEXT NOT NULL, info TEXT, type INTEGER NOT NULL, part INTEGER NOT NULL, equipment INTEGER NOT NULL, level INTEGER NOT NULL, user TEXT);
CREATE TABLE Instructions (_id INTEGER PRIMARY KEY AUTOINCREMENT, ref_exer INTEGER NOT NULL, iorder INTEGER NOT NULL, info TEXT NOT NULL);
CREATE VIRTUAL TABLE Programs USING fts3 (name TEXT NOT NULL, summary TEXT, info TEXT, started INTEGER, completed INTEGER);
CREATE TABLE Workouts (_id INTEGER PRIMARY KEY AUTOINCREMENT, info TEXT, ref_prog INTEGER NOT NULL, ref_exer INTEGER NOT NULL, iorder INTEGER NOT NULL, cdate INTEGER);
CREATE TRIGGER Exercise_instruction_delete AFTER DELETE ON Exercises_content BEGIN DELETE FROM Instructions WHERE ref_exer = old.docid; END;
CREATE TRIGGER Exercise_workout_delete AFTER DELETE ON Exercises_content BEGIN DELETE FROM Workouts WHERE ref_exer = old.docid; END;

INSERT INTO ExerciseTypes (typeid, name) VALUES (0,'Cardio'),(1,'Weight lifting'),(2,'Power lifting'),(3,'Strength'),(4,'Stretch'),(5,'Strongman');
INSERT INTO Levels (typeid, name) VALUES (0,'Beginner'),(1,'Intermediate'),(2,'Advanced');
INSERT INTO BodyParts (typeid, name) VALUES (0,'Abs'),(1,'Arms'),(2,'Back'),(3,'Biceps'),(4,'Calves'),(5,'Chest'),(6,'Forearms'),(7,'Glutes'),
 (8,'Hamstrings'),(9,'Lats'),(10,'Legs'),(11,'Neck'),(12,'Quadriceps'),(13,'Shoulders'),(14,'Traps'),(15,'Triceps');
INSERT INTO Equipments (typeid, name) VALUES (0,'Bands'),(1,'Barbell'),(2,'Body only'),(3,'Cable'),(4,'Dumbbell'),(5,'EZ bar'),
 (6,'Exercise ball'),(7,'Foam roll'),(8,'Machine'),(9,'Medicine ball'),(10,'Weights');

-- Exercises: summary and info are shown through Html.fromHtml.
INSERT INTO Exercises (docid, name, summary, info, type, part, equipment, level, user) VALUES
 (1,'Barbell Bench Press','Compound press for the <b>chest</b>, front shoulders and triceps.','<b>Start:</b> lie on the bench, grip the bar slightly wider than shoulder width, arms straight.<br><b>Move:</b> lower the bar to mid-chest, then press it back up without bouncing.',1,5,1,1,0),
 (2,'Push-Up','Body-weight press for the <b>chest</b> and triceps.','<b>Start:</b> hands under the shoulders, body straight from head to heels.<br><b>Move:</b> bend the elbows until the chest nearly touches the floor, then push back up.',3,5,2,0,0),
 (3,'Barbell Back Squat','Heavy squat for the <b>quadriceps</b>, glutes and hamstrings.','<b>Start:</b> bar on the upper back, feet shoulder width apart.<br><b>Move:</b> sit back and down until the thighs are parallel, keep the chest up, drive up through the heels.',2,12,1,2,0),
 (4,'Dumbbell Romanian Deadlift','Hip hinge for the <b>hamstrings</b> and glutes.','<b>Start:</b> stand tall, a dumbbell in each hand in front of the thighs.<br><b>Move:</b> push the hips back with a flat back and soft knees, lower to mid-shin, then stand up.',1,8,4,1,0),
 (5,'Standing Calf Raise','Isolation for the <b>calves</b>.','<b>Start:</b> shoulders under the pads, balls of the feet on the platform.<br><b>Move:</b> rise onto the toes as high as possible, pause, lower the heels below the platform.',3,4,8,0,0),
 (6,'Dumbbell Biceps Curl','Isolation for the <b>biceps</b>.','<b>Start:</b> stand with a dumbbell in each hand, palms forward.<br><b>Move:</b> curl the weights to the shoulders keeping the elbows still, then lower slowly.',1,3,4,0,0),
 (7,'Cable Triceps Pushdown','Isolation for the <b>triceps</b>.','<b>Start:</b> face the high pulley, hold the bar, elbows at the sides.<br><b>Move:</b> push the bar down until the arms are straight, then let it rise to chest height.',3,15,3,0,0),
 (8,'Bent-Over Barbell Row','Pull for the <b>back</b> and rear shoulders.','<b>Start:</b> hinge forward with a flat back, bar hanging at arm''s length.<br><b>Move:</b> pull the bar to the lower ribs, squeeze the shoulder blades, lower under control.',1,2,1,1,0),
 (9,'Dumbbell Shoulder Press','Overhead press for the <b>shoulders</b>.','<b>Start:</b> sit upright, dumbbells at shoulder height, palms forward.<br><b>Move:</b> press the weights overhead until the arms are straight, then lower to the start.',1,13,4,1,0),
 (10,'Exercise Ball Crunch','Crunch on a ball for the <b>abs</b>.','<b>Start:</b> lie with the lower back on the ball, feet flat, hands behind the head.<br><b>Move:</b> curl the shoulders up and forward, pause, return slowly.',3,0,6,0,0),
 (11,'Medicine Ball Slam','Explosive full-body move for the <b>lats</b> and core.','<b>Start:</b> hold the ball overhead, feet shoulder width apart.<br><b>Move:</b> slam the ball to the floor as hard as possible, catch it and repeat.',0,9,9,1,0),
 (12,'Farmer''s Walk','Loaded carry for the <b>traps</b>, grip and core.','<b>Start:</b> pick up a heavy weight in each hand, stand tall.<br><b>Move:</b> walk with short quick steps for the set distance, shoulders back.',5,14,10,2,0),
 (13,'Band Hamstring Stretch','Lying stretch for the <b>hamstrings</b>.','<b>Start:</b> lie on your back, band looped around one foot.<br><b>Move:</b> pull the straight leg up until you feel a stretch, hold 30 seconds, switch legs.',4,8,0,0,0),
 (14,'Foam Roll Quadriceps','Self-massage for the <b>quadriceps</b>.','<b>Start:</b> lie face down with the roller under the thighs.<br><b>Move:</b> roll slowly from hip to knee for 30 to 60 seconds, pausing on tight spots.',4,12,7,0,0);

INSERT INTO Instructions (ref_exer, iorder, info) VALUES
 (1,0,'file:///android_asset/images/exercise_start.png'),(1,1,'file:///android_asset/images/exercise_end.png'),
 (2,0,'file:///android_asset/images/exercise_start.png'),(2,1,'file:///android_asset/images/exercise_end.png'),
 (3,0,'file:///android_asset/images/exercise_start.png'),(3,1,'file:///android_asset/images/exercise_end.png'),
 (4,0,'file:///android_asset/images/exercise_start.png'),(4,1,'file:///android_asset/images/exercise_end.png'),
 (5,0,'file:///android_asset/images/exercise_start.png'),(5,1,'file:///android_asset/images/exercise_end.png'),
 (6,0,'file:///android_asset/images/exercise_start.png'),(6,1,'file:///android_asset/images/exercise_end.png'),
 (7,0,'file:///android_asset/images/exercise_start.png'),(7,1,'file:///android_asset/images/exercise_end.png'),
 (8,0,'file:///android_asset/images/exercise_start.png'),(8,1,'file:///android_asset/images/exercise_end.png'),
 (9,0,'file:///android_asset/images/exercise_start.png'),(9,1,'file:///android_asset/images/exercise_end.png'),
 (10,0,'file:///android_asset/images/exercise_start.png'),(10,1,'file:///android_asset/images/exercise_end.png'),
 (11,0,'file:///android_asset/images/exercise_start.png'),(11,1,'file:///android_asset/images/exercise_end.png'),
 (12,0,'file:///android_asset/images/exercise_start.png'),(12,1,'file:///android_asset/images/exercise_end.png'),
 (13,0,'file:///android_asset/images/exercise_start.png'),(13,1,'file:///android_asset/images/exercise_end.png'),
 (14,0,'file:///android_asset/images/exercise_start.png'),(14,1,'file:///android_asset/images/exercise_end.png');

-- Programs: ProgramInfo JSON {url, like}.
INSERT INTO Programs (docid, name, summary, info, started, completed) VALUES
 (1,'Full Body Beginner','Three whole-body sessions a week for four weeks. Light weights, focus on form.','{"like":false}',0,28),
 (2,'Strength Split','Push, legs and pull days for six weeks. Heavy compound lifts for intermediate lifters.','{"like":false}',0,42);

-- Template workouts, in (ref_prog, cdate, iorder) order: buildUserSchedule walks them in row order
-- and puts every row of one cdate on one scheduled day, then starts over after the last day.
-- WorkoutInfo JSON {url, tips, comments, sets}.
INSERT INTO Workouts (info, ref_prog, ref_exer, iorder, cdate) VALUES
 ('{"tips":"3 sets of 10 reps","sets":[]}',1,2,0,1),
 ('{"tips":"3 sets of 12 reps","sets":[]}',1,6,1,1),
 ('{"tips":"3 sets of 15 reps","sets":[]}',1,5,2,1),
 ('{"tips":"3 sets of 15 reps","sets":[]}',1,10,3,1),
 ('{"tips":"3 sets of 10 reps","sets":[]}',1,4,0,2),
 ('{"tips":"3 sets of 10 reps","sets":[]}',1,9,1,2),
 ('{"tips":"3 sets of 12 reps","sets":[]}',1,7,2,2),
 ('{"tips":"Hold 30 seconds each leg","sets":[]}',1,13,3,2),
 ('{"tips":"2 sets of 12 reps","sets":[]}',1,2,0,3),
 ('{"tips":"3 sets of 10 slams","sets":[]}',1,11,1,3),
 ('{"tips":"3 sets of 15 reps","sets":[]}',1,5,2,3),
 ('{"tips":"60 seconds each leg","sets":[]}',1,14,3,3),
 ('{"tips":"5 sets of 5 reps","sets":[]}',2,1,0,1),
 ('{"tips":"4 sets of 8 reps","sets":[]}',2,9,1,1),
 ('{"tips":"3 sets of 12 reps","sets":[]}',2,7,2,1),
 ('{"tips":"5 sets of 5 reps","sets":[]}',2,3,0,2),
 ('{"tips":"3 sets of 8 reps","sets":[]}',2,4,1,2),
 ('{"tips":"4 sets of 15 reps","sets":[]}',2,5,2,2),
 ('{"tips":"4 sets of 8 reps","sets":[]}',2,8,0,3),
 ('{"tips":"3 sets of 10 reps","sets":[]}',2,6,1,3),
 ('{"tips":"3 walks of 30 metres","sets":[]}',2,12,2,3);

COMMIT;
